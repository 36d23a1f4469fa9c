/*
 * An empty class with no members; only this module can instantiate it.
 */
package com.example.teste.services

class RadioPlayerServiceRestartMediaPlayer51 internal constructor(){}
