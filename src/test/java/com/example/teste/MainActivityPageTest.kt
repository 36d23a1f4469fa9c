/*
 * Launches MainActivity with a known start URL and checks two behaviours. An OPEN_PAGE broadcast
 * loads the s_url extra into the shared WebView and shows progress_bar_object, while an empty or
 * absent URL changes nothing. The Back key steps the WebView's history back and leaves the
 * activity running.
 */
package com.example.teste

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** OPEN_PAGE and the Back key on the launched MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityPageTest {
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        // Set before launch, so the first page loaded is this one and any change made by OPEN_PAGE
        // shows.
        com.example.teste.ui.home.HomeFragment.last_url = "https://mobile.radio.example/?teste=1"
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openPage(url: String?) {
        // For null the extra is left out, so the loop covers both a missing URL and an empty one.
        activity.sendBroadcast(Intent(MainActivity.internal_talk_id + ".OPEN_PAGE").apply { url?.let { putExtra("s_url", it) } })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openPageLoadsTheUrlAndShowsProgressButIgnoresAnEmptyOne() {
        val progress = activity.findViewById<ProgressBar>(R.id.progress_bar_object)!!
        // The progress bar starts invisible once the first page has loaded.
        assertEquals(View.INVISIBLE, progress.visibility)
        for (none in listOf("", null)) {
            openPage(none)
            assertEquals("https://mobile.radio.example/?teste=1", shadowOf(MainActivity.webview).lastLoadedUrl)
            assertEquals(View.INVISIBLE, progress.visibility)
        }

        openPage("https://mobile.radio.example/musica/abc/")
        assertEquals("https://mobile.radio.example/musica/abc/", shadowOf(MainActivity.webview).lastLoadedUrl)
        assertEquals(View.VISIBLE, progress.visibility)
    }

    @Test
    fun backGoesBackInTheWebViewAndKeepsTheActivity() {
        val webview = shadowOf(MainActivity.webview)
        webview.pushEntryToHistory("https://mobile.radio.example/?teste=1")
        webview.pushEntryToHistory("https://mobile.radio.example/radio/")
        // onKeyDown is expected to return false here, while the WebView's goBack is called once.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, webview.goBackInvocations)
        // After one goBack, the current URL is the first history entry pushed.
        assertEquals("https://mobile.radio.example/?teste=1", MainActivity.webview!!.url)
        assertFalse(activity.isFinishing)
    }
}
