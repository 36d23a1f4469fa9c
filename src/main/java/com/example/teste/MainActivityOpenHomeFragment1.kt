package com.example.teste

/**
 * Marker class for MainActivity.open_home_fragment.
 */
internal class MainActivityOpenHomeFragment1
