package com.example.teste

/**
 * Marker class for MainActivity.getWebView.
 */
internal class MainActivityGetWebView1
