/*
 * An empty class with no members; its constructor is visible only in-module.
 */
package com.example.teste.services

class RadioPlayerServiceSendPlayerState1 internal constructor(){}
