package com.example.teste.services

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.IBinder
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ServiceWatcherTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun player(service: ServiceWatcher) =
        ServiceWatcher::class.java.getDeclaredField("pMediaPlayer").apply { isAccessible = true }.get(service) as MediaPlayer

    /** Broadcasts PLAYER_ACTION as the host and returns what the app printed meanwhile. */
    private fun sendPlayerAction(): String {
        val out = ByteArrayOutputStream()
        val old = System.out
        System.setOut(PrintStream(out, true))
        try {
            app.sendBroadcast(Intent("com.example.teste.PLAYER_ACTION"))
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            System.setOut(old)
        }
        return out.toString()
    }

    /** J17: a bound client plays the stream in a foreground MediaPlayer and stops it again. */
    @Test
    fun boundClientPlaysAndStopsTheStream() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://stream.example:8000/stream"),
            ShadowMediaPlayer.MediaInfo(600000, 50))
        val created = Robolectric.buildService(ServiceWatcher::class.java).create().get()
        val component = ComponentName(app, ServiceWatcher::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(component, created.onBind(Intent().setComponent(component)))
        var binder: ServiceWatcher.service_watcher_binder? = null
        app.bindService(Intent().setComponent(component), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                binder = service as ServiceWatcher.service_watcher_binder
            }
            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
        shadowOf(Looper.getMainLooper()).idle()
        val service = binder!!.getService()
        assertSame(created, service)

        service.startPlaying()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("i.apps.notifications", shadowOf(nm).allNotifications.single().channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("i.apps.notifications").importance)
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        val first = player(service)
        assertEquals(State.PREPARING, shadowOf(first).state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(first.isPlaying)

        binder!!.getServicetest()
        assertEquals(State.END, shadowOf(first).state)
        assertNotSame(first, player(service))
        assertEquals(State.INITIALIZED, shadowOf(player(service)).state)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())

        assertFalse(sendPlayerAction().contains("ServiceWatcher::testeAct"))
        service.createConversationBroadcast()
        assertTrue(sendPlayerAction().contains("ServiceWatcher::testeAct"))
    }
}
