package com.example.teste

/**
 * Marker class for MainActivity.stop_pip_player.
 */
internal class MainActivityStopPipPlayer1
