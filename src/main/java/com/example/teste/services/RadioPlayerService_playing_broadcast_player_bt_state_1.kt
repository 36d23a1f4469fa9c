/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_playing_broadcast_player_bt_state_1 internal constructor()
