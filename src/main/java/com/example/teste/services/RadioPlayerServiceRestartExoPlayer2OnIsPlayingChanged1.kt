/*
 * An empty class with no members, constructible only within this module.
 */
package com.example.teste.services

class RadioPlayerServiceRestartExoPlayer2OnIsPlayingChanged1 internal constructor(){}
