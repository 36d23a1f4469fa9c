/*
 * Reuses MainActivitySettingsTest's helpers to launch MainActivity with cached settings and a TLS
 * mock server on port 8080. The server upgrades every request to a WebSocket and sends next-pip
 * once the socket is open. stdout is copied into a buffer under a lock, because the listener
 * prints from OkHttp's threads while the test polls. The test checks the push-token toast, the
 * upgrade request's path and headers, and that PieSocketListener logged the message.
 */
package com.example.teste

import com.example.teste.MainActivitySettingsTest.Companion.cacheFile
import com.example.teste.MainActivitySettingsTest.Companion.launch
import com.example.teste.MainActivitySettingsTest.Companion.settings
import com.example.teste.MainActivitySettingsTest.Companion.tlsServer
import com.example.teste.MainActivitySettingsTest.Companion.waitFor
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityRemoteSocketTest {

    /** The push token is toasted, then the remote-control socket opens and PieSocketListener gets the server's message. */
    @Test
    fun pushTokenIsToastedAndTheRemoteControlSocketReceivesMessages() {
        cacheFile.writeText(settings(0, "ca-cached")) // no settings fetch at launch
        val server = tlsServer(8080)
        val upgrade = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { webSocket.send("next-pip") }
        })
        server.setDispatcher(object : Dispatcher() { // every client (a launch elsewhere too) is upgraded
            override fun dispatch(request: RecordedRequest) = upgrade
        })
        val log = ByteArrayOutputStream()
        val out = System.out
        // Each write goes to both the buffer and the real stdout; synchronized(log) keeps the
        // polling reader from seeing a half-written buffer.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = synchronized(log) { log.write(b); out.write(b) }
            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(log) { log.write(b, off, len); out.write(b, off, len) }
        }, true))
        try {
            val activity = launch()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            // The toast must be msg_token_fmt filled with the token that FirebaseMessaging returns
            // in this environment.
            assertEquals(activity.getString(R.string.msg_token_fmt, FirebaseMessaging.getInstance().token.result),
                ShadowToast.getTextOfLatestToast())
            // takeRequest waits up to 10 s and returns null on timeout, which !! turns into a
            // failure.
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            assertEquals("/echo-protocol/", request.path)
            assertEquals("remote-control-protocol", request.getHeader("Sec-WebSocket-Protocol"))
            assertEquals("kotlin-app", request.getHeader("origin"))
            // Header and message must be adjacent lines, so the text frame came through onMessage.
            waitFor { synchronized(log) { log.toString() }.contains("PieSocketListener::onMessage\nReceived: next-pip") }
        } finally {
            // Restoring stdout and shutting down the server in finally free port 8080 for other
            // tests even when an assertion fails.
            System.setOut(out)
            server.shutdown()
        }
    }
}
