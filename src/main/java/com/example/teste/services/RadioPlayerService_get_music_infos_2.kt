/*
 * Wraps check_ajax_play_music_response on a bound RadioPlayerService as a one-argument String
 * callback. Invoke casts the stored receiver, so a receiver of another type throws
 * ClassCastException.
 */
package com.example.teste.services

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RadioPlayerService_get_music_infos_2(receiver: Any?) : FunctionReferenceImpl(
        1, receiver, RadioPlayerService::class.java, "check_ajax_play_music_response", "check_ajax_play_music_response(Ljava/lang/String;)V", 0
), Function1<String, Any?> {
    override fun invoke(p1: String) {
        (receiver as RadioPlayerService).check_ajax_play_music_response(p1)
    }
}
