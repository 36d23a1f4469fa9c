/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_onAudioFocusChange_3 internal constructor()
