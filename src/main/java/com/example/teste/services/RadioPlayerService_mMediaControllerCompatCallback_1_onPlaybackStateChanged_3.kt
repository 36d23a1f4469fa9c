/*
 * Declares a class with no members that only this module can construct.
 */
package com.example.teste.services

class RadioPlayerService_mMediaControllerCompatCallback_1_onPlaybackStateChanged_3 internal constructor()
