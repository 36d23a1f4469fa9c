package com.example.teste

/**
 * Marker class for MainActivity.service_watcher_stop.
 */
internal class MainActivityServiceWatcherStop1
