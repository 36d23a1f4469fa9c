package com.example.teste

/**
 * Marker class for MainActivity.service_watcher_timer_get_response.
 */
internal class MainActivityServiceWatcherTimerGetResponse1
