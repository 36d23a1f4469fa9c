package com.example.teste

/**
 * Marker class for MainActivity.onActivityResult.
 */
internal class MainActivityOnActivityResult1
