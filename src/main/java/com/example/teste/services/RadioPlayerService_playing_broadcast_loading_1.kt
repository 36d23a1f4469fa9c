/*
 * Declares a member-less class that only this module can instantiate.
 */
package com.example.teste.services

class RadioPlayerService_playing_broadcast_loading_1 internal constructor()
