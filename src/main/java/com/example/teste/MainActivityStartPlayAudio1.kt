package com.example.teste

/**
 * Marker class for MainActivity.start_play_audio.
 */
internal class MainActivityStartPlayAudio1
