/*
 * Launches MainActivity under Robolectric and checks the screen it builds. That covers the home
 * fragment in the navigation host, its configured and loaded WebView, both progress bars, cookie
 * acceptance and the notification permission request. printViews then writes the whole view tree
 * to stdout, indented two spaces per level.
 */
package com.example.teste

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import com.example.teste.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityLaunchTest {

    /** The launched activity shows activity_main with HomeFragment's WebView on last_url. */
    @Test
    fun launchShowsTheSiteInHomeFragmentsWebView() {
        // setup() runs the lifecycle through resume, and idling the looper then runs the work that
        // was posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)
        assertTrue(fragment is HomeFragment)
        val webview = fragment!!.requireView().findViewById<WebView>(R.id.webview)!!
        // The fragment's WebView must be the same object the activity keeps in its static field.
        assertSame(webview, MainActivity.webview)
        assertTrue(webview.settings.javaScriptEnabled)
        assertTrue(webview.settings.domStorageEnabled)
        // The user agent must end with "; " plus the app version, and the WebView marker "; wv"
        // must be absent.
        assertTrue(webview.settings.userAgentString.endsWith("; " + HomeFragment.app_version))
        assertFalse(webview.settings.userAgentString.contains("; wv"))
        // lastLoadedUrl is the last URL passed to loadUrl, which must be HomeFragment.last_url.
        assertEquals(HomeFragment.last_url, shadowOf(webview).lastLoadedUrl)
        assertNotNull(activity.findViewById<ProgressBar>(R.id.progress_bar_center_main))
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertNotNull(activity.findViewById<ProgressBar>(R.id.progress_bar_object))
        assertTrue(MainActivity.main_created)
        // ?: false turns a missing permission request into a failed assertion instead of a
        // NullPointerException.
        assertTrue(shadowOf(activity).lastRequestedPermission?.requestedPermissions
            ?.contains(Manifest.permission.POST_NOTIFICATIONS) ?: false)
        printViews(activity.window.decorView, "")
    }

    private fun printViews(view: View, indent: String) {
        // Views with no ID have a value of -1 and are skipped; for an ID with no resource entry,
        // getResourceEntryName throws and an empty name is printed.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        // Views that are invisible or gone are marked (hidden).
        println("$indent${view.javaClass.simpleName} $id ${if (view.visibility == View.VISIBLE) "" else "(hidden)"}")
        // Recurses depth-first, visiting children in index order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }
}
