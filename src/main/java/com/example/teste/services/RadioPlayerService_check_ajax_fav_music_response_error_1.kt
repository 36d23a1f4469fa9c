/*
 * Declares an empty class whose constructor is visible only inside this module.
 */
package com.example.teste.services

class RadioPlayerService_check_ajax_fav_music_response_error_1 internal constructor()
