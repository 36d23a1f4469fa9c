/*
 * Declares an Android service that can be started but not bound: onBind returns null, so no client
 * receives an interface.
 */
package com.example.teste.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The push-messaging service the manifest declares; it offers no binding.
 */
class PushNotificationFirebaseInstanceIdService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
