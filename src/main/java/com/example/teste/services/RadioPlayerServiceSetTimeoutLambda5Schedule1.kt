/*
 * Wraps a lambda in a TimerTask so a Timer runs it on its thread.
 */
package com.example.teste.services

import java.util.TimerTask

class RadioPlayerServiceSetTimeoutLambda5Schedule1(private val block: () -> Unit) : TimerTask() {
    override fun run()
    {
        this.block()
    }
}
