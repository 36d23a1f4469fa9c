package com.example.teste

/**
 * Marker class for MainActivity.stop_notification_player.
 */
internal class MainActivityStopNotificationPlayer1
