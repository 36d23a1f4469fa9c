package com.example.teste

/**
 * Marker class for MainActivity.onPause.
 */
internal class MainActivityOnPause1
