/*
 * Checks how HomeFragment's WebViewClient routes links, page loads and errors, by calling the
 * client the fragment installed on its own WebView. follow() returns the override result with the
 * broadcast actions, minus the package prefix, and clears them so each call sees only its own.
 * Player links become broadcasts carrying the query and fragment, and outside links become
 * ACTION_VIEW intents. Site pages load in the WebView and update the static last_url.
 */
package com.example.teste.ui.home

import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.teste.MainActivity
import com.example.teste.PipPlayerActivity
import com.example.teste.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** HomeFragment's WebViewClient, called on the fragment's own WebView as a WebView calls it. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentLinksTest {
    private val site = "https://mobile.radio.example/"
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var webview: WebView
    private lateinit var client: WebViewClient

    @Before
    fun launch() {
        // last_url is static, so a value left by an earlier test would leak in; the error test
        // compares against this one.
        HomeFragment.last_url = "$site?teste=1"
        HomeFragment.last_cookie = ""
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
        webview = fragment.requireView().findViewById<WebView>(R.id.webview)!!
        client = shadowOf(webview).webViewClient
        // Drops what the launch itself broadcast or started, so each test sees only its own
        // intents.
        app.clearBroadcastIntents()
        app.clearNextStartedActivities()
    }

    private var sent = listOf<Intent>()
    private val show = "PROGRESS_MAIN_SHOW"

    /** The WebView's call for a link: its result and the actions it broadcast. */
    private fun follow(url: String): Pair<Boolean, List<String>> {
        val handled = client.shouldOverrideUrlLoading(webview, url)
        sent = app.broadcastIntents.toList().also { app.clearBroadcastIntents() }
        return handled to sent.map { it.action!!.removePrefix("com.example.teste.") }
    }

    private fun extras(i: Intent) = i.getStringExtra("s_url_var") to i.getStringExtra("s_hash_var")

    /**
     * Pops the next started activity, fails unless it is ACTION_VIEW, and returns its URI.
     */
    private fun viewed() = app.nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString

    @Test
    fun playerLinks() {
        // From ouca-pip/?id=5&q=a#t=10, the second broadcast carries id=5&q=a as s_url_var and
        // t=10 as s_hash_var.
        assertEquals(true to listOf(show, "AUDIO_PLAY_WITH_SERVICES"), follow("${site}ouca-pip/?id=5&q=a#t=10"))
        assertEquals("id=5&q=a" to "t=10", extras(sent[1]))
        assertEquals(true to listOf(show, "PAUSE", "PIP_DESTROY"), follow("${site}pause-pip/"))
        assertEquals(true to listOf(show, "NEXT_PLAY"), follow("${site}next-pip/?x=1#h2"))
        assertEquals("x=1" to "h2", extras(sent[1]))
        for ((link, action) in listOf("back-pip" to "BACK_PLAY", "loop-pip" to "LOOP_PLAY", "shuffle-pip" to "SHUFFLE_PLAY"))
            assertEquals(true to listOf(show, action), follow("$site$link/"))

        // veja-pip opens PipPlayerActivity with s_to_pip true and the fragment live, instead of
        // sending a play broadcast, and hides the progress.
        assertEquals(true to listOf(show, "PROGRESS_MAIN_HIDE"), follow("${site}veja-pip/?v=1#live"))
        val started = app.nextStartedActivity
        assertEquals(PipPlayerActivity::class.java.name, started.component?.className)
        assertEquals(true to "live", started.getBooleanExtra("s_to_pip", false) to started.getStringExtra("s_hash_var"))
    }

    @Test
    fun accountAndOutsideLinks() {
        assertEquals(true to listOf(show, "GOOGLE_LOGIN_CALL"), follow("${site}login-google/?back=1"))
        // logout returns false: the WebView still loads the page itself
        assertEquals(false to listOf(show, "GOOGLE_LOGOUT_CALL"), follow("${site}logout/"))
        assertEquals(WebSettings.LOAD_NO_CACHE, webview.settings.cacheMode)

        // The api.whatsapp link opens a fixed URL outside the app, not the link itself.
        assertEquals(true to listOf(show), follow("${site}api.whatsapp/send?text=oi"))
        assertEquals("https://api.whatsapp.com/send?phone=5500000000000", viewed())
        // A link off the site is viewed outside unchanged, with no broadcast, not even the
        // progress show.
        assertEquals(true to listOf<String>(), follow("https://cdn.stream.example/page?a=1"))
        assertEquals("https://cdn.stream.example/page?a=1", viewed())
        app.checkActivities(true) // as on a phone: no app here opens this scheme
        // startActivity finds no handler here, yet follow still returns true without throwing and
        // nothing new loads.
        assertEquals(true to listOf<String>(), follow("nohandler:x"))
        assertEquals("${site}?teste=1", shadowOf(webview).lastLoadedUrl)
    }

    @Test
    fun sitePagesLoadWithCacheOffOnlyWhereNamed() {
        val http = "http://mobile.radio.example/"
        // For each page, whether a click turns the cache off: promocao/ keeps LOAD_DEFAULT while
        // promocao/natal/ gets LOAD_NO_CACHE, and the http site follows the same rule.
        val cacheOff = mapOf(
            site to false, "${site}radio/ao-vivo/" to false, "${site}playlists/outras/" to false, "${site}promocao/" to false,
            "${site}playlists/as-favoritas/" to true, "${site}promocao/natal/" to true, "${site}login/" to true,
            "${site}meu-perfil/" to true, http to false, "${http}login/" to true)
        for ((page, off) in cacheOff) {
            // The mode is reset each round so a mode left by the previous page can't pass for this
            // one.
            webview.settings.cacheMode = WebSettings.LOAD_DEFAULT
            assertEquals(true to listOf(show), follow("$page?p=1"))
            assertEquals("$page?p=1", shadowOf(webview).lastLoadedUrl)
            assertEquals("$page?p=1", HomeFragment.last_url)
            assertEquals(page, off, webview.settings.cacheMode == WebSettings.LOAD_NO_CACHE)
        }
    }

    @Test
    fun pageFinishedAndErrors() {
        // Gives onPageFinished a cookie to copy for the site.
        CookieManager.getInstance().setCookie(site, "sess=abc")
        client.onPageFinished(webview, "${site}radio/")
        // On a site page the client hides the progress and then sends IS_PLAYING;
        // substringAfterLast strips the prefix just as removePrefix does above.
        assertEquals(listOf("PROGRESS_MAIN_HIDE", "IS_PLAYING"), app.broadcastIntents.map { it.action!!.substringAfterLast('.') })
        assertEquals("sess=abc", HomeFragment.last_cookie)
        // A page off the site leaves last_cookie unchanged.
        client.onPageFinished(webview, "https://cdn.stream.example/")
        assertEquals("sess=abc", HomeFragment.last_cookie)

        // When a resource other than last_url fails, the WebView reloads last_url and toasts the
        // description.
        client.onReceivedError(webview, -2, "net::ERR_NAME_NOT_RESOLVED", "https://cdn.stream.example/x.js")
        assertEquals("$site?teste=1", shadowOf(webview).lastLoadedUrl)
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast())
        // When last_url itself fails, the bundled no_internet_error page loads instead.
        client.onReceivedError(webview, -2, "offline", HomeFragment.last_url)
        assertEquals("file:///android_asset/no_internet_error.html", shadowOf(webview).lastLoadedUrl)
        assertEquals("offline", ShadowToast.getTextOfLatestToast())
    }
}
