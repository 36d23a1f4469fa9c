package com.example.teste

/**
 * Marker class for MainActivity.progress_bar_hide.
 */
internal class MainActivityProgressBarHide1
