package com.example.teste

/**
 * Marker class for MainActivity.play_audio.
 */
internal class MainActivityPlayAudio1
