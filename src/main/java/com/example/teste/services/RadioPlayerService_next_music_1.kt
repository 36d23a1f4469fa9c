/*
 * Declares an empty class whose constructor is visible only inside this module.
 */
package com.example.teste.services

class RadioPlayerService_next_music_1 internal constructor()
