package com.example.teste

import io.socket.client.IO
import io.socket.client.Socket
import java.net.URISyntaxException

object SocketHandler33 {

    /**
     * Unset until setSocket succeeds; the other methods throw UninitializedPropertyAccessException
     * before then.
     */
    lateinit var mSocket: Socket

    /**
     * Uses the emulator host address unless the socket_handler33_url system property names
     * another server; address and port are not used.
     */
    @Synchronized
    fun setSocket(address: String, port: Int) {
        try {
            // If the URI fails to parse, the exception is swallowed and mSocket stays unset.
            mSocket = IO.socket(System.getProperty("socket_handler33_url", "http://10.0.2.2:3000"))
        } catch (e: URISyntaxException) {
        }
    }

    @Synchronized
    fun getSocket(): Socket {
        return mSocket
    }

    @Synchronized
    fun establishConnection() {
        mSocket.connect()
    }

    @Synchronized
    fun closeConnection() {
        mSocket.disconnect()
    }
}
