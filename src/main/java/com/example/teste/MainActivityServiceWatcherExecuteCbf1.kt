package com.example.teste

/**
 * Marker class for MainActivity.service_watcher_execute_cbf.
 */
internal class MainActivityServiceWatcherExecuteCbf1
