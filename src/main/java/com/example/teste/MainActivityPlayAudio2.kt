package com.example.teste

/**
 * Calls start_play_audio on the given activity.
 */
internal class MainActivityPlayAudio2(
    private val receiver: MainActivity
): (() -> Unit) {

    /**
     * Holds the activity strongly for as long as this callback is kept.
     */
    override fun invoke() {
        receiver.start_play_audio()
    }
}
