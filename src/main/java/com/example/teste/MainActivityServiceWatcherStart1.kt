package com.example.teste

/**
 * Marker class for MainActivity.service_watcher_start.
 */
internal class MainActivityServiceWatcherStart1
