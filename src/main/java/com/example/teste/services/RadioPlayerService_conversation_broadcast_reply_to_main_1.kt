/*
 * Declares a class with no members that only this module can construct.
 */
package com.example.teste.services

class RadioPlayerService_conversation_broadcast_reply_to_main_1 internal constructor()
