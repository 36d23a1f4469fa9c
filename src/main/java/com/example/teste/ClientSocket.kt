/*
 * Opens a TCP socket when constructed, then run sends each console line to it as
 * newline-terminated bytes in the default charset. Sending stops at a line containing "exit" or at
 * end of input, which closes the scanner and the socket. A background thread loops for as long as
 * the connection is open.
 */
package com.example.teste

import java.io.OutputStream
import java.net.Socket
import java.nio.charset.Charset
import java.util.Scanner
import kotlin.concurrent.thread

class ClientSocket(
    address: String,
    port: Int) {

    private val connection: Socket = Socket(address, port)
    /**
     * Marked volatile so that the background read loop sees the false that run sets when the
     * session ends.
     */
    @Volatile private var connected: Boolean = true

    init {
        println("Connected to server at $address on port $port")
    }

    private val reader: Scanner = Scanner(connection.inputStream)
    private val writer: OutputStream = connection.outputStream

    fun run() {
        thread {
            read()
        }

        while (connected) {
            val message = readLine() ?: "exit" // end of input closes like exit
            // The test uses contains, so any line that includes the text also ends the session,
            // for example "not exit yet".
            if (message.contains("exit")) {
                connected = false
                reader.close()
                connection.close()
            } else {
                write(message)
            }
        }
    }

    fun write(message: String) {
        writer.write("$message\n".toByteArray(Charset.defaultCharset()))
    }

    private fun read() {
        while (connected) {
            println("tThread socket 111XXX 2222")
        }
    }
}
