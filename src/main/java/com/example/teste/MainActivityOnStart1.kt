package com.example.teste

/**
 * Marker class for MainActivity.onStart.
 */
internal class MainActivityOnStart1
