package com.example.teste

/**
 * Marker class for MainActivity.conversation_create_broadcast.
 */
internal class MainActivityConversationCreateBroadcast1
