package com.example.teste

/**
 * Marker class for the conversation receiver's onReceive
 * in MainActivity.conversation_create_broadcast.
 */
internal class MainActivityConversationCreateBroadcastConversationReceiverOnReceive1
