/*
 * Declares a member-less class that only this module can instantiate.
 */
package com.example.teste.services

class RadioPlayerService_check_ajax_play_music_response_1 internal constructor()
