/*
 * Exercises Curl.get against a JDK HttpServer on a free loopback port. Every request is recorded
 * in seen, and the server answers "reply to" plus the method, with status 404 only for /missing.
 * curl waits up to 20 s for whichever callback fires, so a test sees the body String on success or
 * the Int on failure.
 */
package com.example.teste

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Curl.get against a local HTTP server (plain JVM code, no Android host). */
class CurlTest {
    private class Seen(val method: String, val query: String?, val cookie: String?, val type: String?, val body: String)

    /**
     * Port 0 lets the system pick a free port; base reads it back from the bound address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val seen = LinkedBlockingQueue<Seen>()
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun start() {
        server.createContext("/") { ex ->
            val h = ex.requestHeaders
            // The request body is read fully before replying, so a multipart upload is seen whole.
            seen.add(Seen(ex.requestMethod, ex.requestURI.rawQuery, h.getFirst("Cookie"), h.getFirst("Content-Type"),
                ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            val reply = "reply to ${ex.requestMethod}".toByteArray()
            // The content length is sent ahead of the body; /missing gets the same body with
            // status 404.
            ex.sendResponseHeaders(if (ex.requestURI.path == "/missing") 404 else 200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /** Calls Curl.get and returns what reached a callback: the loaded String or the not-loaded Int. */
    private fun curl(url: String, form: List<Curl.CurlFormData>?, vars: List<Curl.CurlURLData>?, method: String = "GET"): Any? {
        val result = LinkedBlockingQueue<Any>()
        // Both callbacks add to one queue, so the test tells them apart only by the type of value.
        Curl.get(url, form, vars, { result.add(it) }, { result.add(it) }, method)
        return result.poll(20, SECONDS)
    }

    @Test
    fun getAndMultipartPostReachTheServerAndTheirBodiesTheLoadedCallback() {
        val vars = listOf(Curl.CurlURLData().apply { pName = "q"; pValue = "a b&c/é" })
        assertEquals("reply to GET", curl("$base/api", null, vars))
        val get = seen.poll(5, SECONDS)!!
        // Worked example: "a b&c/é" is form-encoded as a+b%26c%2F%C3%A9 (space becomes +, and é
        // becomes its UTF-8 bytes C3 A9), then sAj=1 and a trailing & are appended.
        assertEquals("q=a+b%26c%2F%C3%A9&sAj=1&", get.query)
        assertEquals("", get.cookie) // the Cookie header carries pLastCookie, empty at the start

        val file = File.createTempFile("curl", ".txt").apply { writeText("file bytes"); deleteOnExit() }
        val form = listOf(
            Curl.CurlFormData().apply { pName = "title"; pValue = "Olá" },
            Curl.CurlFormData().apply { pName = "up"; pIsFile = true; pFile = file; pFileName = "a.txt"; pFileType = "text/plain" })
        assertEquals("reply to POST", curl("$base/api", form, vars, "POST"))
        val post = seen.poll(5, SECONDS)!!
        assertEquals("POST", post.method)
        assertEquals("q=a+b%26c%2F%C3%A9&sAj=1&", post.query)
        // The boundary is whatever Curl chose; it is read back from Content-Type so the expected
        // body can be built around it.
        val boundary = post.type!!.substringAfter("multipart/form-data; boundary=")
        // Text parts carry form-data disposition and file parts carry file disposition, a filename
        // and a Content-Type. Every part ends in CRLF, and the closing boundary ends in --.
        assertEquals("--$boundary\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nOlá\r\n" +
            "--$boundary\r\nContent-Disposition: file; name=\"up\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nfile bytes\r\n" +
            "--$boundary--\r\n", post.body)
    }

    @Test
    fun nonOkGivesEmptyTextAndNoServerGivesMinusOne() {
        // A 404 still reaches the loaded callback, but with an empty string; the URL's own query
        // x=1 gains sAj=1&.
        assertEquals("", curl("$base/missing?x=1", null, null))
        assertEquals("x=1&sAj=1&", seen.poll(5, SECONDS)!!.query)

        // Binding a socket and then closing it leaves a port with nothing listening, so the
        // connection is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals(-1, curl("http://127.0.0.1:$closedPort/api", null, null))
        // -1 comes back and no request is recorded, since nothing reached the server.
        assertTrue(seen.isEmpty())
    }
}
