/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_p_media_session_callback_1_onSkipToNext_1 internal constructor()
