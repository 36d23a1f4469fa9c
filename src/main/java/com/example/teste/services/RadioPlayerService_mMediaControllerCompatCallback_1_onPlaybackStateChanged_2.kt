/*
 * Declares an empty class with an internal constructor and no members.
 */
package com.example.teste.services

class RadioPlayerService_mMediaControllerCompatCallback_1_onPlaybackStateChanged_2 internal constructor()
