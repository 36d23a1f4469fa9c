/*
 * An empty class with no members; its constructor is restricted to this module.
 */
package com.example.teste.services

class RadioPlayerServiceRestartExoPlayer2OnPlaybackStateChanged1 internal constructor(){}
