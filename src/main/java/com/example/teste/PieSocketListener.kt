/*
 * Receives the events of an OkHttp WebSocket and writes each one to standard output under a
 * separator line and a Class::method header. Text frames are printed as they arrive, binary frames
 * as hex, and failures with their stack trace. When the peer starts a close, onClosing answers it
 * so that the closing handshake completes.
 */
package com.example.teste

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Listener of the remote-control WebSocket that MainActivity opens once the push token is known.
 * Every event is reported in the log; a close asked by the server is answered.
 */
class PieSocketListener : WebSocketListener() {

    companion object {
        val log_name = "PieSocketListener"
        /**
         * 1000 is the WebSocket normal-closure status code.
         */
        private const val NORMAL_CLOSURE_STATUS = 1000
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        println("#######################################################")
        // object{}.javaClass.enclosingMethod finds the method that contains the anonymous object,
        // so the header names the method without a literal; if it can't be resolved, ?. makes it
        // print null.
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        println(response)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        println("Received: $text")
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        // hex() writes each byte as two lowercase hex digits.
        println("Received bytes: ${bytes.hex()}")
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        println("Closing: $code $reason")
        // Sends the answering close frame with no reason text.
        webSocket.close(NORMAL_CLOSURE_STATUS, null)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        println("#######################################################")
        println("${log_name}::${object{}.javaClass.enclosingMethod?.name}")
        // t.message may be null, in which case this prints "Error: null".
        println("Error: ${t.message}")
        t.printStackTrace()
    }
}
