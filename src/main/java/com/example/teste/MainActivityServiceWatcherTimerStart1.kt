package com.example.teste

/**
 * Marker class for MainActivity.service_watcher_timer_start.
 */
internal class MainActivityServiceWatcherTimerStart1
