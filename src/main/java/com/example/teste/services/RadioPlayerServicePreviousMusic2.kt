/*
 * Adapts RadioPlayerService.check_ajax_play_music_response into a one-argument function object
 * bound to a receiver, so it can be passed as a String callback.
 */
package com.example.teste.services

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RadioPlayerServicePreviousMusic2(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        RadioPlayerService::class.java,
        "check_ajax_play_music_response",
        "check_ajax_play_music_response(Ljava/lang/String;)V",
        0
    ), Function1<String, Any?> {

    /**
     * Casts the stored receiver back on every call, so a null or non-service receiver throws here.
     */
    override fun invoke(response: String) {
        (this.receiver as RadioPlayerService).check_ajax_play_music_response(response)
    }

}
