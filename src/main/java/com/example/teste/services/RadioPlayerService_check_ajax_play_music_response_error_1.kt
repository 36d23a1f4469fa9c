/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_check_ajax_play_music_response_error_1 internal constructor()
