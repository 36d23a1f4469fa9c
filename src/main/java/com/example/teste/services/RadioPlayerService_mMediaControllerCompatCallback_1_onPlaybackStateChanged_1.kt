/*
 * Declares a member-less class that only this module can instantiate.
 */
package com.example.teste.services

class RadioPlayerService_mMediaControllerCompatCallback_1_onPlaybackStateChanged_1 internal constructor()
