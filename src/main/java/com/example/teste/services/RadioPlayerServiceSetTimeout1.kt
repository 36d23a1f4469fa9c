/*
 * An empty class with no members; only this module can instantiate it.
 */
package com.example.teste.services

class RadioPlayerServiceSetTimeout1 internal constructor(){}
