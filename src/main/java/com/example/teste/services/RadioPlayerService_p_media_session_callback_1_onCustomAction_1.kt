/*
 * Declares an empty class whose constructor is visible only inside this module.
 */
package com.example.teste.services

class RadioPlayerService_p_media_session_callback_1_onCustomAction_1 internal constructor()
