package com.example.teste

/**
 * Marker class for MainActivity.service_watcher_check.
 */
internal class MainActivityServiceWatcherCheck1
