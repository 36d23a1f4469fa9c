/*
 * An empty class with no members; only same-module code can create it.
 */
package com.example.teste.services

class RadioPlayerServiceShowPlayingNotification1 internal constructor(){}
