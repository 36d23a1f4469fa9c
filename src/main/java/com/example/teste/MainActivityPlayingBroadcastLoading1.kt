package com.example.teste

/**
 * Marker class for MainActivity.playing_broadcast_loading.
 */
internal class MainActivityPlayingBroadcastLoading1
