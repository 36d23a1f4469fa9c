/*
 * Adapts RadioPlayerService.check_ajax_play_music_response_error into a bound one-argument
 * function object taking a nullable Int error code.
 */
package com.example.teste.services

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RadioPlayerServicePreviousMusic3(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        RadioPlayerService::class.java,
        "check_ajax_play_music_response_error",
        "check_ajax_play_music_response_error(Ljava/lang/Integer;)V",
        0
    ), Function1<Int?, Any?> {
    /**
     * Passes a null error code through unchanged, and a receiver that is not the service makes the
     * cast throw.
     */
    override fun invoke(error_code: Int?) {
        (this.receiver as RadioPlayerService).check_ajax_play_music_response_error(error_code)
    }
}
