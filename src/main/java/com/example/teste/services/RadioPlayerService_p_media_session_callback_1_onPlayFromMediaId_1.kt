/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_p_media_session_callback_1_onPlayFromMediaId_1 internal constructor()
