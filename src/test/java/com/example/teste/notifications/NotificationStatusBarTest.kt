/*
 * Sends each notification action straight to NotificationStatusBar, as the host would, and checks
 * the effects. Each button shows a toast and sends a broadcast, namespaced "com.example.teste.",
 * that RadioPlayerService and MainActivity act on. A plain socket on this machine stands in for
 * the site: it accepts the three requests for next, previous and favourite, records their request
 * lines and answers 404. The test ends with MainActivity's delayed exit, which ExitGuard records
 * in a system property. The finally block closes the socket and joins its thread.
 */
package com.example.teste.notifications

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.example.teste.ExitGuard
import com.example.teste.MainActivity
import com.example.teste.services.RadioPlayerService
import java.net.*
import java.util.concurrent.*
import kotlin.concurrent.thread
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationStatusBarTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The host delivers a notification action to the declared receiver. */
    private fun press(action: String) {
        // The explicit component delivers the intent to the manifest-declared receiver. Idling
        // then runs it and any broadcasts it sends on.
        app.sendBroadcast(Intent(action).setComponent(ComponentName(app, NotificationStatusBar::class.java)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * last throws when nothing matches, which fails the test.
     */
    private fun sent(action: String) = shadowOf(app).broadcastIntents.last { it.action == "com.example.teste.$action" }

    /** Each button shows its toast and its broadcast reaches RadioPlayerService and MainActivity. */
    @Test
    fun notificationButtonsReachServiceAndMainActivity() {
        MainActivity.main_destroyed = false
        RadioPlayerService.url_current_playing = "https://stream.example:20000/live"
        RadioPlayerService.shuffle = false
        RadioPlayerService.current_fav = false
        // ExitGuard writes this property when an exit is refused. Clearing it lets the wait at the
        // end see a fresh value.
        System.clearProperty(ExitGuard.PROPERTY)
        // The service asks hash_var + next/back/fav of the site: here a server on this machine.
        val server = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        val asked = LinkedBlockingQueue<String>()
        // The thread answers exactly three connections. runCatching swallows the failure of accept
        // once finally closes the socket.
        val t = thread {
            // Only each request's first line is kept, for example "GET
            // /h/next&shuffle=false?sAj=1& HTTP/1.1". Each is answered with an empty 404.
            runCatching { repeat(3) { server.accept().use { s ->
                asked.add(s.getInputStream().bufferedReader().readLine())
                s.getOutputStream().write("HTTP/1.1 404 No\r\nContent-Length: 0\r\n\r\n".toByteArray())
            } } }
        }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            Robolectric.buildService(RadioPlayerService::class.java).create().startCommand(0, 1)
            // Set after the service starts so its requests reach the local socket. The trailing
            // slash makes each action the next path segment.
            RadioPlayerService.hash_var = "http://127.0.0.1:${server.localPort}/h/"
            RadioPlayerService.current_page = "https://mobile.radio.example/pagina/"

            press("play")
            assertTrue(RadioPlayerService.playing)
            press("stop")
            assertFalse(RadioPlayerService.playing)
            // A media button toggles playback, so right after stop it plays again.
            press(Intent.ACTION_MEDIA_BUTTON)
            assertTrue(RadioPlayerService.playing)

            press("previous")
            assertEquals(RadioPlayerService.hash_var, sent("BACK_PLAY").getStringExtra("s_hash_var"))
            press("next")
            assertEquals(RadioPlayerService.hash_var, sent("NEXT_PLAY").getStringExtra("s_hash_var"))
            press("fav")
            // Compared as sets because the three requests may arrive in any order. A poll that
            // times out gives null, which makes the sets differ.
            assertEquals(setOf("next&shuffle=false", "back&shuffle=false", "fav&faved=false&shuffle=false")
                .map { "GET /h/$it?sAj=1& HTTP/1.1" }.toSet(), List(3) { asked.poll(10, TimeUnit.SECONDS) }.toSet())

            press("openPage")
            assertEquals(RadioPlayerService.current_page, sent("SHOW_PAGE").getStringExtra("s_url"))
            // MainActivity loads SHOW_PAGE's URL into its webview.
            assertEquals(RadioPlayerService.current_page, shadowOf(MainActivity.webview).lastLoadedUrl)

            val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
            // The service posts exactly one notification, and close removes it.
            assertEquals(1, nm.size())
            press("close")
            assertEquals(0, nm.size())
            assertTrue(listOf("Ouvindo a melhor do Brasil!!", "Pause", "Favoritando musica.",
                "Obrigado por ouvir a MELHOR DO BRASIL!").all { ShadowToast.showedToast(it) })
            // MainActivity ends the app 1 s after MAIN_DESTROY: wait for that (refused) exit.
            for (i in 1..50) if (System.getProperty(ExitGuard.PROPERTY) == null) Thread.sleep(100)
            // The wait above lasts at most 50 * 100 ms = 5 s; the property then holds "-1".
            assertEquals("-1", System.getProperty(ExitGuard.PROPERTY))

            // Run with the activity as context, for two widget ids, to show both callbacks
            // complete without throwing.
            NotificationStatusBar().onUpdate(activity, AppWidgetManager.getInstance(app), intArrayOf(1, 2))
            NotificationStatusBar().onDeleted(activity, intArrayOf(1, 2))
        } finally {
            server.close()
            // Waits at most 5 s for the socket thread to end.
            t.join(5000)
        }
    }
}
