package com.example.teste

/**
 * Marker class for MainActivity.progress_bar_show.
 */
internal class MainActivityProgressBarShow1
