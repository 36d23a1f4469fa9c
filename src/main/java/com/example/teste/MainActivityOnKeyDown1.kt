package com.example.teste

/**
 * Marker class for MainActivity.onKeyDown.
 */
internal class MainActivityOnKeyDown1
