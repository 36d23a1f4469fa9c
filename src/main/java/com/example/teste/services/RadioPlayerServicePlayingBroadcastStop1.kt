/*
 * An empty class with no members; only code in the same module can construct it.
 */
package com.example.teste.services

class RadioPlayerServicePlayingBroadcastStop1 internal constructor(){}
