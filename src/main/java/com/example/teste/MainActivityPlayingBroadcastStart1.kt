package com.example.teste

/**
 * Marker class for MainActivity.playing_broadcast_start.
 */
internal class MainActivityPlayingBroadcastStart1
