/*
 * Runs the console client's main with scripted stdin against a loopback server on port 8080, then
 * checks which lines a connection carried. sends swaps in stdin and a silent stdout and calls
 * main. It then waits for the non-daemon threads main started and restores both streams. Last, it
 * polls the queue, which the acceptor fills with each connection's full list of lines.
 */
package com.example.teste

import java.io.OutputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.concurrent.thread
import org.junit.Assert.assertTrue
import org.junit.Test

/** The console client's main, with typed lines on stdin, against a TCP server on 8080 here. */
class ClientSocketKtTest {
    /**
     * Lines are sent until one contains exit; that line and every later one are not sent.
     */
    @Test(timeout = 30000)
    fun mainSendsEachTypedLineUntilOneContainingExit() =
        sends("hello\nsecond line\nbye, exit now\nnever sent\n", listOf("hello", "second line"))

    /**
     * Input that ends without exit still closes the connection, so readLines on the server side
     * returns.
     */
    @Test(timeout = 30000)
    fun mainClosesAtTheEndOfInputWithoutExit() = sends("hello\n", listOf("hello"))

    private fun sends(typed: String, lines: List<String>) {
        // The server binds to loopback only, with a backlog of 1; if the port is taken,
        // construction throws and the test fails.
        val server = ServerSocket(8080, 1, InetAddress.getLoopbackAddress())
        val received = LinkedBlockingQueue<List<String>>()
        // Every connection is read on its own: another test's app may also reach this port.
        val acceptor = thread(isDaemon = true) {
            // runCatching ends the accept loop quietly when server.close makes accept throw.
            runCatching { while (true) server.accept().let { c -> thread(isDaemon = true) { c.use { received.add(it.getInputStream().bufferedReader().readLines()) } } } }
        }
        try {
            val (stdin, stdout) = System.`in` to System.out
            // The threads alive before main are recorded so that only the ones main starts are
            // joined below.
            val before = Thread.getAllStackTraces().keys
            System.setIn(typed.byteInputStream())
            System.setOut(PrintStream(OutputStream.nullOutputStream())) // the reader thread prints while connected
            try {
                main(arrayOf())
            } finally {
                (Thread.getAllStackTraces().keys - before).filterNot { it.isDaemon }.forEach { it.join(5000) }
                System.setIn(stdin)
                System.setOut(stdout)
            }
            // Each poll waits up to 5 s, and the sequence ends at the first null, so any() fails
            // after 5 s with no new connection.
            val carried = generateSequence { received.poll(5, SECONDS) }
            assertTrue("no connection carried the typed lines", carried.any { it == lines })
        } finally {
            server.close()
            acceptor.join(5000) // the port is free for the next test only once accept has returned
        }
    }
}
