/*
 * Entry point that connects a ClientSocket to a fixed host and port, then runs it.
 */
@file:JvmName("ClientSocketKt")

package com.example.teste

fun main(args: Array<String>) {
    val client = ClientSocket("socket.example", 8080)

    client.run()
}
