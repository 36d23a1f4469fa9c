/*
 * Declares a member-less class that only this module can instantiate.
 */
package com.example.teste.services

class RadioPlayerService_fav_music_1 internal constructor()
