package com.example.teste

/**
 * Marker class for MainActivity.checkConfigsUpdate.
 */
internal class MainActivityCheckConfigsUpdate1
