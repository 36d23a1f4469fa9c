/*
 * Declares a class with no members that only this module can construct.
 */
package com.example.teste.services

class RadioPlayerService_p_media_session_callback_1_onSeekTo_4 internal constructor()
