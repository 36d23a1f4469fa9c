package com.example.teste.notifications

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.example.teste.ExitGuard
import com.example.teste.MainActivity
import com.example.teste.services.RadioPlayerService
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationStatusBarTest {
    private val app = RuntimeEnvironment.getApplication()
    private val id = MainActivity.internal_talk_id

    @Before
    fun reset() {
        MainActivity.main_destroyed = false
        RadioPlayerService.playing = false
        System.clearProperty(ExitGuard.PROPERTY)
    }

    /** The host delivers the notification's action intents to the declared receiver. */
    private fun press(action: String) {
        app.sendBroadcast(Intent(action).setComponent(ComponentName(app, NotificationStatusBar::class.java)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sent(action: String) = shadowOf(app).broadcastIntents.last { it.action == "$id.$action" }

    /** J11: each notification button shows its toast and its broadcast reaches the service and MainActivity. */
    @Test
    fun notificationButtonsReachServiceAndMainActivity() {
        // The service's track requests (next, back, fav) go to hash_var on this machine.
        val server = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        val asked = LinkedBlockingQueue<String>()
        val t = thread {
            runCatching { repeat(3) { server.accept().use { s ->
                asked.add(s.getInputStream().bufferedReader().readLine())
                s.getOutputStream().write("HTTP/1.1 404 No\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            } } }
        }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            Robolectric.buildService(RadioPlayerService::class.java).create().startCommand(0, 1)
            shadowOf(Looper.getMainLooper()).idle()
            RadioPlayerService.hash_var = "http://127.0.0.1:${server.localPort}/h/"
            RadioPlayerService.current_page = "https://mobile.radio.example/pagina/"

            press("play")
            assertTrue(ShadowToast.showedToast("Ouvindo a melhor do Brasil!!"))
            assertTrue(RadioPlayerService.playing)
            press("stop")
            assertTrue(ShadowToast.showedToast("Pause"))
            assertTrue(!RadioPlayerService.playing)
            press(Intent.ACTION_MEDIA_BUTTON)
            assertTrue(RadioPlayerService.playing)

            press("previous")
            assertEquals(RadioPlayerService.hash_var, sent("NEXT_PLAY").getStringExtra("s_hash_var"))
            press("next")
            assertEquals(RadioPlayerService.hash_var, sent("BACK_PLAY").getStringExtra("s_hash_var"))
            press("fav")
            assertTrue(ShadowToast.showedToast("Favoritando musica."))
            val requests = (1..3).map { asked.poll(10, TimeUnit.SECONDS) }.toSet()
            assertEquals(setOf("GET /h/next&shuffle=false?sAj=1& HTTP/1.1", "GET /h/back&shuffle=false?sAj=1& HTTP/1.1",
                "GET /h/fav&faved=false&shuffle=false?sAj=1& HTTP/1.1"), requests)

            press("openPage")
            assertEquals("https://mobile.radio.example/pagina/", sent("SHOW_PAGE").getStringExtra("s_url"))
            assertEquals("https://mobile.radio.example/pagina/", shadowOf(MainActivity.webview).lastLoadedUrl)

            val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            assertTrue(shadowOf(nm).allNotifications.isNotEmpty())
            press("close")
            assertTrue(ShadowToast.showedToast("Obrigado por ouvir a MELHOR DO BRASIL!"))
            assertTrue(shadowOf(nm).allNotifications.isEmpty())
            sent("MAIN_DESTROY")
            // MainActivity ends the app 1 s after MAIN_DESTROY; wait for that exit (refused in tests).
            for (i in 1..50) if (System.getProperty(ExitGuard.PROPERTY) == null) Thread.sleep(100)
            assertEquals("-1", System.getProperty(ExitGuard.PROPERTY))

            // Widget callbacks run for widget ids without failing.
            NotificationStatusBar().onUpdate(activity, AppWidgetManager.getInstance(app), intArrayOf(1, 2))
            NotificationStatusBar().onDeleted(activity, intArrayOf(1, 2))
        } finally {
            server.close()
            t.join(5000)
        }
    }
}
