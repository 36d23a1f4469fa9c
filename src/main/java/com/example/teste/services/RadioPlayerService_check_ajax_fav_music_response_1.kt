/*
 * Declares a class with no members that only this module can construct.
 */
package com.example.teste.services

class RadioPlayerService_check_ajax_fav_music_response_1 internal constructor()
