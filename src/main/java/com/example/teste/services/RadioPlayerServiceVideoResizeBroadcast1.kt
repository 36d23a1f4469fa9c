/*
 * An empty class with no members; only this module can instantiate it.
 */
package com.example.teste.services

class RadioPlayerServiceVideoResizeBroadcast1 internal constructor(){}
