package com.example.teste

/**
 * Marker class for MainActivity.onCreate.
 */
internal class MainActivityOnCreate1
