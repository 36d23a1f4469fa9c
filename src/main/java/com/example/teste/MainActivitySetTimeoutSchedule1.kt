package com.example.teste

import java.util.TimerTask

internal class MainActivitySetTimeoutSchedule1(

    /**
     * Callback run when the timer fires.
     */
    private val sCBF: () -> Unit,
): TimerTask() {
    /**
     * Runs on the Timer's background thread, so UI work in sCBF must post to the main thread.
     */
    override fun run() {
        sCBF()
    }
}
