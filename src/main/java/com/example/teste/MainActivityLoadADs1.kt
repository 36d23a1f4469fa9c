package com.example.teste

/**
 * Marker class for MainActivity.loadADs.
 */
internal class MainActivityLoadADs1
