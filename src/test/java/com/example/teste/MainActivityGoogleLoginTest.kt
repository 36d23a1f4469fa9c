/*
 * Drives MainActivity's Google sign-in handling under Robolectric. A test broadcasts
 * internal_talk_id plus a call name, then idles the main looper so the receiver runs. signIn
 * checks that GOOGLE_LOGIN_CALL starts a sign-in activity with RC_SIGN_IN and the app's client id.
 * It then feeds back a result that holds the given account or none. The PostingWebView shadow
 * keeps the last postUrl so the posted form can be checked, and stdout is captured to count the
 * logout and revoke lines.
 */
package com.example.teste

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView

/** The GOOGLE_*_CALL broadcasts to the launched MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainActivityGoogleLoginTest.PostingWebView::class])
class MainActivityGoogleLoginTest {
    /** Host part: the WebView keeps what is posted to it (Robolectric's keeps nothing). */
    @Implements(WebView::class)
    class PostingWebView : ShadowWebView() {
        var posted: Pair<String, String>? = null
        @Implementation
        fun postUrl(url: String, postData: ByteArray) { posted = url to String(postData) }
    }

    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks queued on the main looper during setup before any test step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(call: String) {
        // The action is internal_talk_id followed by the call name; idling the looper then
        // delivers it to the activity's receiver.
        activity.sendBroadcast(Intent(MainActivity.internal_talk_id + ".$call"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** GOOGLE_LOGIN_CALL, then the host hands back the sign-in screen's result. */
    private fun signIn(account: GoogleSignInAccount?): PostingWebView {
        send("GOOGLE_LOGIN_CALL")
        // Takes the next start-for-result the shadow recorded, which must be the sign-in screen.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MainActivity.RC_SIGN_IN, started.requestCode)
        assertEquals(activity.getString(R.string.login_google_app_id), started.intent.getStringExtra("clientId"))
        // With a null account the result intent has no googleSignInAccount extra, and the activity
        // treats that as a failed sign-in.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().apply { if (account != null) putExtra("googleSignInAccount", account) })
        // MainActivity.webview is a static field, the WebView that the activity posts the login
        // form to.
        return shadowOf(MainActivity.webview) as PostingWebView
    }

    @Test
    fun signInPostsTheAccountAndSignOutAndRevokeComplete() {
        val webview = signIn(GoogleSignInAccount("1077", "Ana Maria", "Souza", "ana@mail.example",
            Uri.parse("https://cdn.stream.example/p.jpg?s=96"), "tok.en"))
        val (url, body) = webview.posted!!
        // Regex.escape makes dots and slashes in the form action match literally; the action must
        // be followed by ?v= and exactly 13 digits.
        assertTrue(url, url.matches(Regex(Regex.escape(activity.getString(R.string.login_post_form_action)) + "\\?v=\\d{13}")))
        // The body is URL-encoded, with spaces as +, @ as %40 and the picture URL fully escaped;
        // login_hash comes last.
        assertEquals("googleId=1077&googleFirstName=Ana+Maria&googleLastName=Souza&googleEmail=ana%40mail.example" +
            "&googleProfilePicURL=https%3A%2F%2Fcdn.stream.example%2Fp.jpg%3Fs%3D96&googleIdToken=tok.en" +
            "&login_hash=app-radio-login", body)

        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Autoflush makes every println reach the buffer at once; the finally restores stdout for
        // the tests that follow.
        System.setOut(PrintStream(out, true))
        try {
            send("GOOGLE_LOGOUT_CALL")
            send("GOOGLE_REVOKE_CALL")
        } finally {
            System.setOut(stdout)
        }
        // Each call logs its name once, and once more in its task's completion listener.
        val log = out.toString().lines()
        // Lines must match exactly, so each log line is the class name, ::, and the method name
        // with nothing more.
        assertEquals(2, log.count { it == "MainActivity::google_login_signOut" })
        assertEquals(2, log.count { it == "MainActivity::google_login_revokeAccess" })
    }

    @Test
    fun failedSignInIsLoggedAndPostsNothing() {
        val webview = signIn(null)
        assertNull(webview.posted)
        // Logs are read by tag: the activity logs the failure with tag "failed code=" and the code
        // alone, 12501, as the message.
        assertEquals(listOf("12501"), ShadowLog.getLogsForTag("failed code=").map { it.msg })
    }
}
