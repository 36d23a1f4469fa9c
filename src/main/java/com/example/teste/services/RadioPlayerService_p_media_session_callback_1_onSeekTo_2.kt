/*
 * Declares a member-less class that only this module can instantiate.
 */
package com.example.teste.services

class RadioPlayerService_p_media_session_callback_1_onSeekTo_2 internal constructor()
