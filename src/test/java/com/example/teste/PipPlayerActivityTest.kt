/*
 * Drives PipPlayerActivity under Robolectric through a full playback session. The activity pings
 * SERVICE_ALIVE, gets no reply and starts RadioPlayerService, which the test builds and binds by
 * hand; the service then plays the stream and answers with VIDEO_PLAY. The PipWindow shadow
 * records the params the activity passes when entering PiP, so the aspect ratio and actions can be
 * checked. Statics such as MainActivity.main_destroyed and RadioPlayerService.url_current_playing
 * survive between tests, so each test sets the ones it relies on. Timer threads post work to the
 * main looper, so waitFor idles the looper while it polls.
 */
package com.example.teste

import android.app.*
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Looper
import android.util.Rational
import android.view.*
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import com.example.teste.services.RadioPlayerService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource

/**
 * The shadow replaces ShadowActivity for every Activity in this class, so any activity launched
 * here records its PiP params.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PipPlayerActivityTest.PipWindow::class])
class PipPlayerActivityTest {
    /** The host's PiP window keeps the params it was entered with. */
    @Implements(Activity::class)
    class PipWindow : ShadowActivity() {
        @Implementation
        override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
            // Recorded before delegating; the super call still switches the activity into PiP
            // mode, which isInPictureInPictureMode reports later.
            entered = params
            return super.enterPictureInPictureMode(params)
        }
        /**
         * Super is not called here: the params are only stored so the test can read their actions.
         */
        @Implementation
        protected fun setPictureInPictureParams(params: PictureInPictureParams) { set = params }
        /**
         * Companion fields are static, so they keep the last params from any activity and are not
         * reset between tests.
         */
        companion object { var entered: PictureInPictureParams? = null; var set: PictureInPictureParams? = null }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val id = MainActivity.internal_talk_id

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Broadcast actions are namespaced as internal_talk_id, a dot, then the name. lastOrNull
     * returns the newest match or null, so waitFor can poll it.
     */
    private fun sent(action: String) = shadowOf(app).broadcastIntents.lastOrNull { it.action == "$id.$action" }
    private fun Activity.v(id: Int): View = findViewById<View>(id)!!
    /**
     * Renders the surface's layout params as one "WxH" string, for example "320x180", so a size is
     * a single comparison.
     */
    private fun size(a: Activity) = a.v(R.id.surfaceView).layoutParams.let { "${it.width}x${it.height}" }
    /**
     * setup() takes the activity through create, start and resume with both extras in its intent.
     */
    private fun launch() = Robolectric.buildActivity(PipPlayerActivity::class.java,
        Intent(app, PipPlayerActivity::class.java).putExtra("s_to_pip", true).putExtra("s_hash_var", "h")).setup()

    /** The app's Timers run on their own threads: poll briefly, idling the main looper. */
    private fun <T> waitFor(get: () -> T?): T {
        // 200 tries at 50 ms each gives about 10 s. Each try idles the looper first, so work
        // posted by timer threads runs before the check.
        repeat(200) { idle(); get()?.let { return it }; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    /** veja-pip's player starts the service, plays the stream on surfaceView and goes to PiP. */
    @Test
    fun videoPlaysOnTheSurfaceAndEntersPictureInPicture() {
        // The service's heartbeat stops it when this flag is true, and an earlier test may have
        // left it set.
        MainActivity.main_destroyed = false
        RadioPlayerService.url_current_playing = "https://stream.example:20000/live"
        val url = "https://cdn.stream.example/live/mobile/playlist.m3u8"
        // Only this data source is known to ShadowMediaPlayer: 600000 ms long, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600000, 0))
        val controller = launch()
        val a = controller.get()
        assertNotNull(sent("SERVICE_ALIVE"))
        // Robolectric only records the start intent. The test creates the service from that intent
        // itself.
        val start = waitFor { shadowOf(app).nextStartedService } // no SERVICE_ALIVE_REPLY within 500 ms
        val sc = Robolectric.buildService(RadioPlayerService::class.java, start).create()
        val service = sc.get()
        // Binding to this component now returns this service instance's binder, so the activity
        // connects to the same object the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(start.component, service.onBind(start))
        sc.startCommand(0, 1)
        // The URL comes from the service's reply, not from the launch intent.
        assertEquals(url, waitFor { sent("VIDEO_PLAY") }.getStringExtra("s_url_var"))
        idle()
        // p_player is private, so reflection reads the service's MediaPlayer to check its real
        // state.
        val player = RadioPlayerService::class.java.getDeclaredField("p_player")
            .apply { isAccessible = true }.get(service) as MediaPlayer
        assertTrue(player.isPlaying)
        // The service registers itself as a callback on the activity's SurfaceHolder, which is how
        // the video reaches surfaceView.
        assertTrue(shadowOf(a.v(R.id.surfaceView) as SurfaceView).fakeSurfaceHolder.callbacks.contains(service))
        // 320x180 is the 16:9 size the surface has before any video size is known.
        assertEquals("320x180", size(a))
        // The platform reports the video's size to the service's listener.
        (MediaPlayer::class.java.getDeclaredField("mOnVideoSizeChangedListener").apply { isAccessible = true }
            .get(player) as MediaPlayer.OnVideoSizeChangedListener).onVideoSizeChanged(player, 640, 480)
        shadowOf(Looper.getMainLooper()).runOneTask() // VIDEO_RESIZE_DETECT, before the next layout pass
        // A 4:3 video at the same 320 width: 320 * 480 / 640 = 240.
        assertEquals("320x240", size(a))
        idle()
        assertEquals("320x240", size(a)) // the layout pass keeps the detected size

        val play = a.v(R.id.IBTPlay)
        val stop = a.v(R.id.IBTStop)
        stop.performClick(); idle()
        // Stop pauses the player and shows only Play; Play reverses both.
        assertEquals(listOf(false, View.VISIBLE, View.GONE), listOf(player.isPlaying, play.visibility, stop.visibility))
        play.performClick(); idle()
        assertEquals(listOf(true, View.GONE, View.VISIBLE), listOf(player.isPlaying, play.visibility, stop.visibility))

        a.v(R.id.IBTShare).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        // The share goes through a chooser; the text inside ends with the site's address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            .endsWith("? https://www.radio-exemplo.example"))

        a.v(R.id.IBTPipStart).performClick()
        assertTrue(a.isInPictureInPictureMode)
        // The PiP ratio follows the detected 640x480 video, reduced to 4:3.
        assertEquals(Rational(4, 3), PipWindow.entered!!.aspectRatio)
        // Exactly one remote action, titled "Info", is set on the PiP window.
        assertEquals(listOf("Info"), PipWindow.set!!.actions.map { it.title })

        controller.pause() // the PiP window is paused, not stopped
        // PIP_DESTROY makes the activity finish itself.
        a.sendBroadcast(Intent("$id.PIP_DESTROY")); idle()
        assertTrue(a.isFinishing)
        // The user closes the PiP window: the activity is stopped, then leaves PiP mode.
        shadowOf(app).clearBroadcastIntents()
        // Stopping comes before leaving PiP, the order used when the window is closed. Leaving
        // then sends PAUSE and clears auto_play.
        controller.stop()
        a.onPictureInPictureModeChanged(false, Configuration())
        assertNotNull(sent("PAUSE"))
        assertFalse(PipPlayerActivity.auto_play)
        idle()
        // The PAUSE broadcast reaches the service only once the looper runs.
        assertFalse(player.isPlaying)
    }

    /** The video fills a portrait screen's width; on a landscape one it fills the height, fullscreen. */
    @Test
    fun resizeFitsTheVideoToTheScreen() {
        // A portrait screen of 1080x2340 dp at mdpi, so dp equals px.
        RuntimeEnvironment.setQualifiers("w1080dp-h2340dp-mdpi")
        val a = launch().get()
        val resize = Intent("$id.VIDEO_RESIZE_DETECT").putExtra("s_video_width", 1280).putExtra("s_video_height", 720)
        a.sendBroadcast(resize); idle()
        // 1280x720 fitted to width 1080 gives 1080 * 720 / 1280 = 607.5, truncated to 607.
        assertEquals("1080x607", size(a))
        assertEquals(0, a.window.attributes.flags and FLAG_FULLSCREEN)
        // The same activity handles the resize again under a landscape configuration.
        RuntimeEnvironment.setQualifiers("w2340dp-h1080dp-mdpi")
        a.sendBroadcast(resize); idle()
        // Fitted to height 1080: 1080 * 1280 / 720 = 1920, and the window gets FLAG_FULLSCREEN.
        assertEquals("1920x1080", size(a))
        assertNotEquals(0, a.window.attributes.flags and FLAG_FULLSCREEN)
    }
}
