/*
 * Tests RadioPlayerService against a local HttpServer that stands in for the site: "/a" records
 * each raw query and answers with the next queued JSON reply, or "{}". The same server serves two
 * short WAV files. setUp resets the companion's statics, which survive between tests, and tearDown
 * stops the server and destroys every service created. send broadcasts a namespaced action and
 * idles the looper, while waitFor steps the looper one task at a time until a condition holds.
 * startApp reproduces the page's play request: MainActivity pings, gets no reply and starts the
 * service, which the test creates from the recorded intent. Results are read from the webview's
 * last evaluated script, toasts, the notification, the MediaSession state and private fields
 * reached by reflection.
 */
package com.example.teste.services

import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.media.session.MediaSession
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat.*
import com.example.teste.ExitGuard.PROPERTY
import com.example.teste.MainActivity
import com.example.teste.R
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue

/** Playback, track info, favourites, controls and shutdown; the site's ajax ("/a") and streams are a local server. */
@RunWith(RobolectricTestRunner::class)
class RadioPlaybackTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val t = MainActivity.internal_talk_id
    /**
     * Gives the shared statics short names, such as S.playing.
     */
    private val S = RadioPlayerService.Companion
    private val hls = "https://streaming.radio.example/aovivo.m3u8"
    private val queries = ConcurrentLinkedQueue<String>()
    private val replies = ConcurrentLinkedQueue<String>()
    private val services = mutableListOf<ServiceController<RadioPlayerService>>()
    /**
     * Port 0 picks a free loopback port, and base is derived from it.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * The service appends the action query to this prefix. The server then records the raw query,
     * for example "id=7&do=getinfos&shuffle=false&sAj=1&".
     */
    private val hash = "$base/a?id=7&do="
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        MainActivity.main_destroyed = false
        // Each test starts stopped, with loop and shuffle off, no hash and nothing favourited.
        S.apply { playing = false; loop = false; shuffle = false; hash_var = null; current_fav = false
            url_current_playing = "https://stream.example:20000/live" }
        System.clearProperty(PROPERTY)
        // Only the hls URL is known to ShadowMediaPlayer; the other streams come from the server.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hls), ShadowMediaPlayer.MediaInfo(600000, 0))
        server.createContext("/") { ex -> // "/live" and "/m.mp3": 0.5 s of silence (WAV)
            val p = ex.requestURI.path
            // Each ajax call consumes one queued reply in order, and "{}" is sent when none is
            // left.
            val b = if (p == "/a") { queries += ex.requestURI.rawQuery; (replies.poll() ?: "{}").toByteArray() }
                else if (p == "/live" || p == "/m.mp3") ByteBuffer.allocate(8044).order(ByteOrder.LITTLE_ENDIAN)
                    .put("RIFF".toByteArray()).putInt(8036).put("WAVEfmt ".toByteArray()).putInt(16).putInt(65537)
                    .putInt(8000).putInt(16000).putInt(1048578).put("data".toByteArray()).putInt(8000).array() else null
            // A length of -1 tells HttpServer that the 404 has no body.
            ex.sendResponseHeaders(if (b == null) 404 else 200, b?.size?.toLong() ?: -1)
            ex.responseBody.use { if (b != null) it.write(b) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        // runCatching keeps one failing destroy from skipping the rest.
        services.forEach { runCatching { it.destroy() } }
        MainActivity.main_destroyed = false
    }

    /** Runs the main looper a task at a time (no page call is missed); time moves only when nothing is due. */
    private fun waitFor(what: String, ms: Long = 30000, c: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!c()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            // When nothing is due, the virtual clock moves 10 ms and the thread sleeps 5 ms, so
            // server and timer threads progress. Otherwise exactly one task runs, so no state
            // between tasks goes unchecked.
            if (looper.isIdle) { looper.idleFor(Duration.ofMillis(10)); Thread.sleep(5) } else looper.runOneTask()
        }
    }
    private fun send(a: String, vararg x: Pair<String, String>) {
        app.sendBroadcast(Intent("$t.$a").apply { x.forEach { putExtra(it.first, it.second) } }); looper.idle()
    }
    private fun sent(a: String) = shadowOf(app).broadcastIntents.filter { it.action == "$t.$a" }
    /**
     * Counts registered receivers whose class is nested in the same class as the companion, that
     * is, RadioPlayerService's own receivers.
     */
    private fun receivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver.javaClass.enclosingClass == S.javaClass.enclosingClass }
    private fun mediaPlayer(s: RadioPlayerService) = RadioPlayerService::class.java.getDeclaredField("p_player")
        .apply { isAccessible = true }.get(s) as MediaPlayer?
    private fun script() = shadowOf(MainActivity.webview).lastEvaluatedJavascript ?: ""
    /**
     * Consumes one query per call, so successive calls check the requests in the order they were
     * sent.
     */
    private fun query(): String { var q: String? = null; waitFor("query") { q = queries.poll(); q != null }; return q!! }
    private fun toast(s: String) = waitFor(s) { ShadowToast.showedToast(s) }
    private fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
    private fun session(s: RadioPlayerService) = RadioPlayerService::class.java.getDeclaredField("p_media_session_compat")
        .apply { isAccessible = true }.get(s) as MediaSessionCompat
    /**
     * Starts with start id 1 and keeps the controller so tearDown destroys it.
     */
    private fun service(i: Intent? = null) = Robolectric.buildService(RadioPlayerService::class.java, i).create()
        .startCommand(0, 1).also { services += it }.get()

    /** The page's play request: MainActivity pings, then starts the service itself; the host creates it. */
    private fun startApp(url: String) = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        send("PLAY_AUDIO", "s_url_var" to url, "s_hash_var" to hash)
        // MainActivity sent one PIP_DESTROY and one SERVICE_ALIVE before any service existed.
        assertEquals(listOf(1, 1), listOf(sent("PIP_DESTROY").size, sent("SERVICE_ALIVE").size))
        var i: Intent? = null
        // With no SERVICE_ALIVE_REPLY, MainActivity starts the service after a delay. waitFor lets
        // the virtual clock reach it.
        waitFor("service start") { i = shadowOf(app).nextStartedService; i != null }
        service(i)
    }

    @Test
    fun j6PlayFromThePage() {
        startApp("$base/live")
        waitFor("loading") { script().contains("playing:false, play_loading:true") }
        assertEquals("$base/live", S.url_current_playing)
        // The first request on play is getinfos, with shuffle off.
        assertEquals("id=7&do=getinfos&shuffle=false&sAj=1&", query())
        assertEquals(STATE_PLAYING, session(services[0].get()).controller.playbackState.state)
        assertTrue(notification().extras.containsKey("android.mediaSession"))
        waitFor("start") { script().contains("playing:true") }
        // The 0.5 s stream ends, and the page is told it has stopped.
        waitFor("stop") { script().contains("playing:false, loop:false") }
        assertEquals(500L, S.current_time) // idle counter (live): the position it compares comes from the player
        // the running service answers the ping; a video suffix goes to the MediaPlayer
        send("AUDIO_PLAY_WITH_SERVICES", "s_url_var" to hls, "s_hash_var" to "")
        waitFor("reply") { sent("SERVICE_ALIVE_REPLY").size == 1 && script().contains("playing:true") }
        // The running service replied, so no second start happened.
        assertNull(shadowOf(app).nextStartedService)
        // The ".m3u8" suffix marks the stream as video.
        assertTrue(S.is_video)
    }

    /** The first play started the service on the timer; once it has stopped, the next play starts it again. */
    @Test
    fun playAfterTheServiceStoppedStartsItAgain() {
        startApp("$base/live")
        // Removed from the list so tearDown does not destroy it again.
        services.removeAt(0).destroy()
        send("PLAY_AUDIO", "s_url_var" to "$base/live", "s_hash_var" to hash)
        waitFor("service restart") { shadowOf(app).nextStartedService != null }
    }

    @Test
    fun j7TrackInfoNextAndPrevious() {
        service()
        val h8 = "$base/a?id=8&do="
        // The first reply gives a new track, url_mp3 and a new hash h8, so the service plays x.mp3
        // with h8 and asks getinfos on h8. The second reply only updates the infos, and the third
        // answers NEXT_PLAY with an error.
        replies += """{"success":true,"post_title":"T","post_subtitle":"S","post_faved":"faved","post_link":"$base/p","url_mp3":"$base/x.mp3","url_ajax":"$h8"}"""
        replies += """{"success":true,"only_update_infos":"1","post_faved":"no"}"""
        replies += """{"success":false,"error_msg":"Fim da lista"}"""
        send("AUDIO_PLAY", "s_url_var" to "$base/live", "s_hash_var" to hash)
        assertEquals("id=7&do=getinfos&shuffle=false&sAj=1&", query())
        assertEquals("id=8&do=getinfos&shuffle=false&sAj=1&", query())
        waitFor("infos") { !S.current_fav } // second reply: only infos; absent titles give the defaults, hash kept
        assertEquals(listOf("Radio Exemplo", "Alegria que irradia!", h8), listOf(S.current_title, S.current_subtitle, S.hash_var))
        // drop(1) skips the test's own AUDIO_PLAY; the rest were sent by the service.
        assertEquals(listOf("$base/x.mp3", h8), sent("AUDIO_PLAY").drop(1).flatMap { listOf(it.getStringExtra("s_url_var"), it.getStringExtra("s_hash_var")) })
        assertEquals(listOf("$base/p"), sent("OPEN_PAGE").map { it.getStringExtra("s_url") })
        // Shuffle is toggled on, which appears as shuffle=true in the next query.
        send("SHUFFLE_PLAY")
        send("NEXT_PLAY") // without a hash: the current one stays
        assertEquals("id=8&do=next&shuffle=true&sAj=1&", query())
        // A success:false reply's error_msg is shown as a toast.
        toast("Fim da lista")
        // With the server stopped the request fails, and the connection-error toast shows.
        server.stop(0)
        send("BACK_PLAY", "s_hash_var" to h8)
        toast("Erro de conexão.")
    }

    @Test
    fun j8FavouriteThePlayingTrack() {
        service()
        // The getinfos reply has no post_faved; the fav request is answered with "faved".
        replies += """{"success":true,"only_update_infos":"1"}"""
        replies += """{"success":true,"post_faved":"faved"}"""
        send("AUDIO_PLAY", "s_url_var" to hls, "s_hash_var" to hash)
        query()
        send("FAV_PLAYING")
        assertTrue(ShadowToast.showedToast("Favoritando musica."))
        // faved=false carries the state from before the request.
        assertEquals("id=7&do=fav&faved=false&shuffle=false&sAj=1&", query())
        toast("Musica favoritada.")
        // After a successful favourite, the notification's first action shows the set icon.
        assertEquals(R.drawable.ic_fav_new_set, notification().actions[0].getIcon().resId)
    }

    @Test
    fun j9PausePlayLoopShuffleAndState() {
        startApp(hls)
        waitFor("start") { script().contains("playing:true, loop:false") }
        send("PAUSE")
        // PAUSE pushes the new state to the page at once.
        assertTrue(script().contains("({playing:false, loop:false, shuffle:false})"))
        assertFalse(S.playing)
        send("IS_PLAYING")
        // While stopped, IS_PLAYING is answered with PLAYING_PUBLIC_STOP.
        assertEquals("$t.PLAYING_PUBLIC_STOP", shadowOf(app).broadcastIntents.last().action)
        send("PLAY")
        // PLAY reports loading first.
        assertTrue(script().contains("play_loading:true"))
        send("IS_PLAYING")
        assertTrue(script().contains("playing:true, loop:false"))
        send("LOOP_PLAY")
        // Each toggle pushes the full state object, so loop and shuffle show together.
        assertTrue(script().contains("playing:true, loop:true, shuffle:false"))
        send("SHUFFLE_PLAY")
        assertTrue(script().contains("playing:true, loop:true, shuffle:true"))
    }

    @Test
    fun j10MediaSessionControls() {
        val s = service()
        replies += """{"success":true,"only_update_infos":"1"}"""
        send("AUDIO_PLAY", "s_url_var" to "$base/x.mp3", "s_hash_var" to hash)
        query()
        // as the system's media session service does: calls on the session's callback binder
        val stub = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session(s).mediaSession)
        // The private mCbStub is the session's callback binder. Each of its methods takes the
        // package name, pid and uid first, then the call's arguments, and the method is picked by
        // name.
        fun call(name: String, vararg a: Any?) {
            stub.javaClass.methods.first { it.name == name }.invoke(stub, app.packageName, 0, 0, *a); looper.idle()
        }
        call("onPause")
        // A pause from the session leaves it in STATE_STOPPED.
        assertEquals(STATE_STOPPED, session(s).controller.playbackState.state)
        call("onPlay")
        assertEquals(STATE_PLAYING, session(s).controller.playbackState.state)
        call("onNext")
        assertEquals("id=7&do=next&shuffle=false&sAj=1&", query())
        call("onPrevious")
        assertEquals("id=7&do=back&shuffle=false&sAj=1&", query())
        call("onSeekTo", 42000L)
        // A seek updates both S.current_time and the position the session reports.
        assertEquals(listOf(42000L, 42000L), listOf(S.current_time, session(s).controller.playbackState.position))
        // The custom action "fav", with null extras, takes the same path as FAV_PLAYING, toast
        // included.
        call("onCustomAction", "fav", null)
        assertEquals("id=7&do=fav&faved=false&shuffle=false&sAj=1&", query())
        assertTrue(ShadowToast.showedToast("Favoritando musica."))
    }

    @Test
    fun j16ShutDown() {
        val a = startApp(hls)
        waitFor("start") { script().contains("playing:true") }
        send("SERVICE_DESTROY")
        // Each of SERVICE_DESTROY and NOTIFICATION_DESTROY leads to one MAIN_DESTROY, so the count
        // goes from 1 to 2.
        assertEquals(1, sent("MAIN_DESTROY").size)
        send("NOTIFICATION_DESTROY")
        assertEquals(2, sent("MAIN_DESTROY").size)
        assertFalse(S.playing)
        assertNull(notification())
        // The refused exit is recorded about 1 s after MAIN_DESTROY.
        waitFor("exit after 1 s") { System.getProperty(PROPERTY) == "-1" }
        assertTrue(a.get().isFinishing)
        // Cleared so that the exit tried by destroy can be seen on its own.
        System.clearProperty(PROPERTY)
        val n = shadowOf(app).broadcastIntents.size
        runCatching { a.destroy() }
        // Destroying the activity records the exit at once, without the 1 s wait.
        assertEquals("-1", System.getProperty(PROPERTY))
        assertTrue(MainActivity.main_destroyed)
        // onDestroy sends PIP_DESTROY and then NOTIFICATION_DESTROY, in that order, and stops the
        // service.
        assertEquals(listOf("$t.PIP_DESTROY", "$t.NOTIFICATION_DESTROY"), shadowOf(app).broadcastIntents.drop(n).take(2).map { it.action })
        assertEquals(RadioPlayerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // the heartbeat (every 15 s) sees main_destroyed and stops the service; the host then destroys it
        waitFor("heartbeat", 40000) { shadowOf(services[0].get()).isStoppedBySelf }
        // Once the host has destroyed it, no receiver of the service is left registered.
        services.removeAt(0).destroy()
        assertEquals(0, receivers())
    }

    @Test
    fun rulesSuffixAndCompletion() {
        val s = service()
        // A second start command does not register the receiver again.
        services[0].startCommand(0, 2) // e.g. a media button: still one receiver
        assertEquals(1, receivers())
        send("AUDIO_PLAY") // no URL: the current stream
        assertEquals("https://stream.example:20000/live", S.url_current_playing)
        // a video loads in the background: the receiver returns while it prepares
        app.sendBroadcast(Intent("$t.VIDEO_PLAY").putExtra("s_url_var", hls))
        waitFor("video load") { mediaPlayer(s) != null }
        // Preparation is asynchronous: the player stays PREPARING until the looper runs.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(mediaPlayer(s)).state)
        looper.idle()
        assertTrue(mediaPlayer(s)!!.isPlaying)
        assertEquals(hls, S.url_current_playing)
        // Suffixes are matched without regard to case: "x.MP3" counts as not live, ".mp4" as
        // video, and ".aac" as neither, so it is treated as live.
        for ((url, notLive, video) in listOf(Triple("x.MP3", true, false), Triple("v.mp4", false, true), Triple("a.aac", false, false))) {
            send("AUDIO_PLAY", "s_url_var" to "$base/$url")
            assertEquals(url, listOf(notLive, video), listOf(S.is_not_live, S.is_video))
        }
        // a finished .mp3 starts over with loop on, and asks for the next track with loop off
        replies += """{"success":true,"only_update_infos":"1"}"""
        // With loop on, the end of m.mp3 restarts it, giving two more PLAYING_PUBLIC_START and no
        // new query.
        send("LOOP_PLAY")
        send("AUDIO_PLAY", "s_url_var" to "$base/m.mp3", "s_hash_var" to hash)
        query()
        val starts = sent("PLAYING_PUBLIC_START").size
        waitFor("looped") { sent("PLAYING_PUBLIC_START").size >= starts + 2 }
        assertTrue(queries.isEmpty())
        assertEquals(500L, S.total_time) // the track's length, read from the player
        send("LOOP_PLAY")
        // With loop off, the end of the track asks the site for the next one.
        assertEquals("id=7&do=next&shuffle=false&sAj=1&", query())
    }
}
