package com.example.teste

/**
 * Marker class for MainActivity.conversation_destroy_broadcast.
 */
internal class MainActivityConversationDestroyBroadcast1
