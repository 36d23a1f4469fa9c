package com.example.teste

/**
 * Marker class for MainActivity.openLastsConfigs.
 */
internal class MainActivityOpenLastsConfigs1
