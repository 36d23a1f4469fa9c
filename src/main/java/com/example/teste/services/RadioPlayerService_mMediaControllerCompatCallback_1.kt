/*
 * Logs a banner line and the enclosing method name on every playback-state change reported by a
 * media controller. It prints the same pair a second time only when the new state is playing or
 * paused.
 */
package com.example.teste.services

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

class RadioPlayerService_mMediaControllerCompatCallback_1 internal constructor() : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            println("#######################################################")
            // The anonymous object's enclosingMethod resolves to onPlaybackStateChanged. If that
            // lookup yields nothing, the safe call makes the logged name read null.
            println(RadioPlayerService.log_name + "::" + object {}.javaClass.enclosingMethod?.name)
            super.onPlaybackStateChanged(state)
            // Any other state, such as stopped or buffering, matches no branch and logs only the
            // first pair.
            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    println("#######################################################")
                    println(RadioPlayerService.log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    println("#######################################################")
                    println(RadioPlayerService.log_name + "::" + object {}.javaClass.enclosingMethod?.name)
                }
            }
        }
    }
