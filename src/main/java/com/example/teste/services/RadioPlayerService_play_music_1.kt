/*
 * Declares an empty class whose constructor is visible only inside this module.
 */
package com.example.teste.services

class RadioPlayerService_play_music_1 internal constructor()
