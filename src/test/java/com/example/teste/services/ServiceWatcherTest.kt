/*
 * Runs ServiceWatcher under Robolectric as a bound client would: it creates the service, binds to
 * it, starts and stops playback, then registers the service's broadcast receiver. Binding and
 * every callback complete only when the main looper is idled. The player is read again after each
 * start or stop, because a stop leaves a new MediaPlayer in the field. Console output captured
 * around a PLAYER_ACTION broadcast shows whether the service's receiver ran.
 */
package com.example.teste.services

import android.app.NotificationManager
import android.app.Service
import android.content.*
import android.media.MediaPlayer
import android.os.IBinder
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ServiceWatcherTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call reads the field again, so it returns whichever player the service holds at that
     * moment.
     */
    private fun player(s: ServiceWatcher) =
        ServiceWatcher::class.java.getDeclaredField("pMediaPlayer").apply { isAccessible = true }.get(s) as MediaPlayer

    /** The host broadcasts PLAYER_ACTION; returns what the app printed meanwhile. */
    private fun sendPlayerAction(): String {
        val out = ByteArrayOutputStream()
        val old = System.out
        // Autoflush keeps printed text in the buffer, and finally restores System.out even if the
        // broadcast throws.
        System.setOut(PrintStream(out, true))
        try { app.sendBroadcast(Intent("com.example.teste.PLAYER_ACTION")); shadowOf(Looper.getMainLooper()).idle() }
        finally { System.setOut(old) }
        return out.toString()
    }

    /** A bound client plays the stream in a foreground MediaPlayer and stops it again. */
    @Test
    fun boundClientPlaysAndStopsTheStream() {
        // The stream is 600000 ms long and takes 50 ms to prepare, so prepareAsync finishes only
        // once the looper has advanced 50 ms, which the 100 ms idle below covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://stream.example:8000/stream"),
            ShadowMediaPlayer.MediaInfo(600000, 50))
        val created = Robolectric.buildService(ServiceWatcher::class.java).create().get()
        // as the system restarts a sticky service
        assertEquals(Service.START_STICKY, (created as Service).onStartCommand(null, 0, 1))
        val bind = Intent(app, ServiceWatcher::class.java)
        // Without this mapping bindService has no binder to deliver; with it the connection gets
        // the binder from the created service's onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.component, created.onBind(bind))
        var binder: ServiceWatcher.service_watcher_binder? = null
        app.bindService(bind, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                binder = service as ServiceWatcher.service_watcher_binder
            }
            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
        shadowOf(Looper.getMainLooper()).idle()
        val service = binder!!.getService()
        assertSame(created, service)

        service.startPlaying()
        val nm = app.getSystemService(NotificationManager::class.java)
        assertEquals("i.apps.notifications", shadowOf(nm).allNotifications.single().channelId)
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        val first = player(service)
        // The player is still preparing because the 50 ms delay has not passed yet.
        assertEquals(State.PREPARING, shadowOf(first).state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(first.isPlaying)

        binder!!.getServicetest() // stopPlaying
        // The old player is released, a new INITIALIZED one takes its place, and foreground and
        // the notification are removed.
        assertEquals(State.END, shadowOf(first).state)
        assertEquals(State.INITIALIZED, shadowOf(player(service)).state)
        assertTrue(shadowOf(service).isForegroundStopped && shadowOf(nm).allNotifications.isEmpty())
        // stopped while still preparing: released, and the next start prepares a new player
        service.startPlaying()
        // This player is taken before any idling, so it is stopped while still PREPARING.
        val preparing = player(service)
        binder!!.getServicetest()
        assertEquals(State.END, shadowOf(preparing).state)
        service.startPlaying()
        assertEquals(State.PREPARING, shadowOf(player(service)).state)

        // No receiver is registered yet, so nothing prints; after createConversationBroadcast the
        // service's receiver handles the action and prints its tag.
        assertFalse(sendPlayerAction().contains("ServiceWatcher::testeAct"))
        service.createConversationBroadcast()
        assertTrue(sendPlayerAction().contains("ServiceWatcher::testeAct"))
    }
}
