package com.example.teste

/**
 * Marker class for MainActivity.player_broadcast_bts_state.
 */
internal class MainActivityPlayerBroadcastBtsState1
