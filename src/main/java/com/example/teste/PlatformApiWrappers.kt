/*
 * Puts Android calls that exist only on newer releases behind static functions. Each one forwards
 * its arguments unchanged to the platform constructor or method. None of them checks the SDK level
 * itself, so each must be called only on a release that has that call. @JvmStatic lets Java
 * callers use them as static methods of PlatformApiWrappers instead of going through INSTANCE.
 */
package com.example.teste

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import com.example.teste.services.PushNotificationFirebaseInstanceIdService
import com.example.teste.services.RadioPlayerService
import com.example.teste.services.ServiceWatcher

/**
 * Static wrappers around newer platform API calls.
 */
object PlatformApiWrappers {
    /**
     * Needs API 26 or later. The constructor that takes a channel ID does not exist on older
     * releases, so callers must check the SDK level first.
     */
    @JvmStatic
    fun newNotificationBuilder(context: Context, channelId: String): Notification.Builder {
        return Notification.Builder(context, channelId)
    }

    /**
     * Needs API 26 or later. importance takes one of the NotificationManager IMPORTANCE_* values.
     */
    @JvmStatic
    fun newNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    /**
     * Needs API 26 or later; each call returns a new builder.
     */
    @JvmStatic
    fun newPictureInPictureParamsBuilder(): PictureInPictureParams.Builder {
        return PictureInPictureParams.Builder()
    }

    /**
     * Needs API 26 or later; the PendingIntent is sent when the user picks the action.
     */
    @JvmStatic
    fun newRemoteAction(icon: Icon, title: CharSequence, contentDescription: CharSequence, intent: PendingIntent): RemoteAction {
        return RemoteAction(icon, title, contentDescription, intent)
    }

    /**
     * Needs API 26 or later. The started service must call startForeground soon after starting, or
     * the system stops it.
     */
    @JvmStatic
    fun startForegroundService(activity: MainActivity, intent: Intent): ComponentName? {
        return activity.startForegroundService(intent)
    }

    /**
     * Same as the MainActivity overload, for PipPlayerActivity.
     */
    @JvmStatic
    fun startForegroundService(activity: PipPlayerActivity, intent: Intent): ComponentName? {
        return activity.startForegroundService(intent)
    }

    /**
     * This flags overload exists from API 26 on. It returns the current sticky intent matching the
     * filter, or null.
     */
    @JvmStatic
    fun registerReceiver(activity: MainActivity, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int): Intent? {
        return activity.registerReceiver(receiver, filter, flags)
    }

    /**
     * Every registerReceiver overload forwards receiver, filter and flags unchanged and returns
     * the platform's result.
     */
    @JvmStatic
    fun registerReceiver(activity: PipPlayerActivity, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int): Intent? {
        return activity.registerReceiver(receiver, filter, flags)
    }

    /**
     * The services pass themselves as the Context, so the registration belongs to that service
     * instance.
     */
    @JvmStatic
    fun registerReceiver(service: PushNotificationFirebaseInstanceIdService, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int): Intent? {
        return service.registerReceiver(receiver, filter, flags)
    }

    @JvmStatic
    fun registerReceiver(service: RadioPlayerService, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int): Intent? {
        return service.registerReceiver(receiver, filter, flags)
    }

    @JvmStatic
    fun registerReceiver(watcher: ServiceWatcher, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int): Intent? {
        return watcher.registerReceiver(receiver, filter, flags)
    }

    /**
     * Has an empty body, like doNothing and idle, so a call has no effect.
     */
    @JvmStatic
    fun noOp() {
    }

    /**
     * Needs API 26 or later; replaces the picture-in-picture params stored on the activity.
     */
    @JvmStatic
    fun setPictureInPictureParams(activity: PipPlayerActivity, params: PictureInPictureParams) {
        activity.setPictureInPictureParams(params)
    }

    /**
     * The int-flag overload needs API 24 or later; pass values such as STOP_FOREGROUND_REMOVE.
     */
    @JvmStatic
    fun stopForeground(watcher: ServiceWatcher, flags: Int) {
        watcher.stopForeground(flags)
    }

    /**
     * Needs API 23 or later.
     */
    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: MainActivity, permission: String): Boolean {
        // Returns whatever the activity reports for this permission string; it does not request
        // the permission.
        return activity.shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Needs API 26 or later. Returns true only if the activity entered, or was already in,
     * picture-in-picture.
     */
    @JvmStatic
    fun enterPictureInPictureMode(activity: PipPlayerActivity, params: PictureInPictureParams): Boolean {
        return activity.enterPictureInPictureMode(params)
    }

    @JvmStatic
    fun doNothing() {
    }

    @JvmStatic
    fun idle() {
    }
}
