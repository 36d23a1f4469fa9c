package com.example.teste

import android.os.Looper
import com.google.android.gms.ads.interstitial.InterstitialAd
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

@RunWith(RobolectricTestRunner::class)
class MainActivitySettingsTest {
    companion object {
        /** A TLS server on 127.0.0.1:[port] with the test certificate (the hosts file points the app's names here). */
        fun tlsServer(port: Int): MockWebServer {
            // The server's key and certificate come from the same PKCS12 file that is set as the
            // JVM trust store, so the app's TLS client accepts them.
            val pass = "changeit".toCharArray()
            val ks = KeyStore.getInstance("PKCS12")
            File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { ks.load(it, pass) }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, pass) }
            // Only key managers are given: the server presents its certificate, and default trust
            // is used for the rest.
            val ctx = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
            var tries = 0
            while (true) { // another test JVM on this machine may hold the port for a moment
                val server = MockWebServer().apply { useHttps(ctx.socketFactory, false) }
                // Up to 100 retries, 100 ms apart, so about 10 s, before the BindException is
                // rethrown.
                try { server.start(InetAddress.getByName("127.0.0.1"), port); return server }
                catch (e: BindException) { if (++tries > 100) throw e; Thread.sleep(100) }
            }
        }

        /** Polls [done] for up to 10 s, running the main looper's tasks between polls. */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            // Idling between polls runs the work posted to the main thread, where the app's
            // callbacks land.
            while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            // The final check fails the test if done is still false after the deadline.
            assertTrue(done())
        }

        /**
         * The cache file sits in the application's files directory, so every launch in a test
         * reads the same file.
         */
        val cacheFile get() = File(RuntimeEnvironment.getApplication().filesDir, "configs.con")

        /** A get_lasts_app_updates reply updated [age] seconds ago, kept for 3600 s. */
        fun settings(age: Long, id: String) = """{"success":true,"infos":{"LastUpdateTS":""" +
            (System.currentTimeMillis() / 1000 - age) + ""","UpdateLimit":3600,"ADsCampaignID":"$id"}}"""

        /**
         * setup() takes the activity through create, start and resume before returning it.
         */
        fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // configs is static and would survive between tests, so it is reset here.
        MainActivity.configs = null
        InterstitialAd.lastAdUnitId = null
        cacheFile.delete()
        server = tlsServer(443)
    }

    @After
    fun tearDown() = server.shutdown()

    /** With no configs.con the launch fetches the settings, saves them and loads the ads they name. */
    @Test
    fun launchFetchesSavesAndAppliesSiteSettings() {
        val reply = settings(0, "ca-site")
        server.enqueue(MockResponse().setBody(reply))
        launch()
        waitFor { InterstitialAd.lastAdUnitId == "ca-site" }
        // The settings action is in the query, followed by sAj=1&, which Curl appends to every
        // request.
        assertEquals("/wp-admin/admin-ajax.php?action=get_lasts_app_updates&sAj=1&", server.takeRequest().path)
        // The reply is saved to the cache unchanged.
        assertEquals(reply, cacheFile.readText())
        assertEquals("ca-site", MainActivity.configs!!.optString("ADsCampaignID"))
    }

    /** A fresh cache is used as is; a stale one is fetched again, and a refused or failed refresh keeps it. */
    @Test
    fun freshCacheIsUsedAndAFailedRefreshKeepsTheStaleOne() {
        cacheFile.writeText(settings(10, "ca-fresh"))
        launch()
        // A cache that is 10 s old, within the 3600 s limit, is applied during launch with no
        // request, so the check runs without waiting.
        assertEquals("ca-fresh", InterstitialAd.lastAdUnitId)
        assertEquals(0, server.requestCount)

        val stale = settings(7200, "ca-stale")
        cacheFile.writeText(stale)
        // A reply with success false is refused; this launch only checks that the request was
        // made.
        server.enqueue(MockResponse().setBody("""{"success":false,"error_msg":"no"}"""))
        launch()
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS))
        // a dropped connection (HttpURLConnection retries a GET once) reaches sCBFNotLoaded
        repeat(2) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)) }
        // Two disconnects cover the first attempt and its retry, so the not-loaded path runs and
        // the stale settings are still applied.
        launch()
        waitFor { InterstitialAd.lastAdUnitId == "ca-stale" }
        // Neither the refused refresh nor the failed one overwrote the cache.
        assertEquals(stale, cacheFile.readText())
        assertEquals("ca-stale", MainActivity.configs!!.optString("ADsCampaignID"))
    }

    /** loadADs asks the ads stand-in for the campaign id; the failed load clears mInterstitialAd; null does nothing. */
    @Test
    fun loadADsAsksForTheCampaignAndAFailedLoadLeavesNoAd() {
        cacheFile.writeText(settings(0, "ca-cached"))
        val activity = launch()
        activity.mInterstitialAd = object : InterstitialAd() {
            override fun getFullScreenContentCallback() = null
            override fun setFullScreenContentCallback(callback: com.google.android.gms.ads.FullScreenContentCallback?) {}
            override fun show(activity: android.app.Activity?) {}
        }
        activity.loadADs("ca-app-pub-1/2")
        assertEquals("ca-app-pub-1/2", InterstitialAd.lastAdUnitId)
        // Idling lets the load result reach the activity before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.mInterstitialAd)

        InterstitialAd.lastAdUnitId = null
        // With null no load starts, so the recorded id stays null.
        activity.loadADs(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(InterstitialAd.lastAdUnitId)
    }
}
