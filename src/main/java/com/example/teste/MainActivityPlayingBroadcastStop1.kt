package com.example.teste

/**
 * Marker class for MainActivity.playing_broadcast_stop.
 */
internal class MainActivityPlayingBroadcastStop1
