/*
 * An empty class with no members; only same-module code can create it.
 */
package com.example.teste.services

class RadioPlayerServiceRestartMediaPlayer10 internal constructor(){}
