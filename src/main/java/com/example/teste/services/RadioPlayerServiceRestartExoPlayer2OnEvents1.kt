/*
 * An empty class with no members; only same-module code can instantiate it.
 */
package com.example.teste.services

class RadioPlayerServiceRestartExoPlayer2OnEvents1 internal constructor(){}
