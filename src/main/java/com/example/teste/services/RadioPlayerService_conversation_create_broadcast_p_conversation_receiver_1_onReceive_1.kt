/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_conversation_create_broadcast_p_conversation_receiver_1_onReceive_1 internal constructor()
