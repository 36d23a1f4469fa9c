/*
 * Declares a class with no members that only this module can construct.
 */
package com.example.teste.services

class RadioPlayerService_onAudioFocusChange_4 internal constructor()
