/*
 * Runs a netty-socketio server in-process on a free loopback port and checks that SocketHandler
 * and SocketHandler33 each connect and then disconnect. The server's listeners push "connect" and
 * "disconnect" into a queue that the test blocks on. The client's connected() flag is then polled,
 * because it changes on the client's own thread. After each test the system property is cleared
 * and the server stopped.
 */
package com.example.teste

import SocketHandler
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import io.socket.client.Socket
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Socket.IO handlers against a real Socket.IO server (netty-socketio) on this machine. */
class SocketHandlerTest {
    /**
     * Nullable so that stop() still runs when a test fails before its server starts.
     */
    private var server: SocketIOServer? = null
    /**
     * Filled by the server's listener threads and drained by the test thread, so it must be
     * thread-safe.
     */
    private val events = LinkedBlockingQueue<String>()

    private fun startServer(path: String): Int {
        // Binding port 0 picks a free port; the socket is closed at once so the server can bind
        // that same port.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // context sets the path the server answers on, so each test passes the path its handler
        // uses.
        server = SocketIOServer(Configuration().apply { hostname = "127.0.0.1"; this.port = port; context = path }).apply {
            addConnectListener { events.add("connect") }
            addDisconnectListener { events.add("disconnect") }
            start()
        }
        return port
    }

    @After
    fun stop() {
        // SocketHandler33 reads its server address from this property. Clearing it keeps the value
        // from reaching the next test.
        System.clearProperty("socket_handler33_url")
        server?.stop()
    }

    private fun connectThenClose(socket: () -> Socket, connect: () -> Unit, close: () -> Unit) {
        connect()
        // poll returns null after 20 s, so a missing event fails the assertion instead of hanging.
        assertEquals("connect", events.poll(20, SECONDS))
        assertTrue(connectedWithin(5000, socket, true))
        close()
        assertEquals("disconnect", events.poll(20, SECONDS))
        assertFalse(connectedWithin(5000, socket, false))
    }

    /** The client's state changes on its own event thread, shortly after the server sees it. */
    private fun connectedWithin(millis: Long, socket: () -> Socket, expected: Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        // Checks every 20 ms until the state matches or time runs out. The final state is returned
        // so the caller asserts on it.
        while (socket().connected() != expected && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return socket().connected()
    }

    @Test
    fun socketHandlerConnectsOnWssPathAndDisconnects() {
        val port = startServer("/wss")
        // SocketHandler connects to the "/wss" path, which the server here serves.
        SocketHandler.setSocket("http://127.0.0.1", port)
        connectThenClose(SocketHandler::getSocket, SocketHandler::establishConnection, SocketHandler::closeConnection)
    }

    @Test
    fun socketHandler33ConnectsToTheServerItsSettingNames() {
        val port = startServer("/socket.io")
        System.setProperty("socket_handler33_url", "http://127.0.0.1:$port")
        // The arguments passed here do not choose the server; the property set above does.
        SocketHandler33.setSocket("ignored", 0)
        connectThenClose(SocketHandler33::getSocket, SocketHandler33::establishConnection, SocketHandler33::closeConnection)
    }
}
