package com.example.teste

/**
 * Marker class for MainActivity.open_page_url.
 */
internal class MainActivityOpenPageUrl1
