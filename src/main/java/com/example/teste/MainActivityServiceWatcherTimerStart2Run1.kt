package com.example.teste

/**
 * Marker class for the timer task's run in MainActivity.service_watcher_timer_start.
 */
internal class MainActivityServiceWatcherTimerStart2Run1
