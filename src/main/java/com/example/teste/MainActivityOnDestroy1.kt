package com.example.teste

/**
 * Marker class for MainActivity.onDestroy.
 */
internal class MainActivityOnDestroy1
