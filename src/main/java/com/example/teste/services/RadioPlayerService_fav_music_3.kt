/*
 * Adapts check_ajax_fav_music_response_error on a bound RadioPlayerService into a callback taking
 * a nullable Int. The value is forwarded unchanged, so null reaches the service method as is.
 */
package com.example.teste.services

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RadioPlayerService_fav_music_3(receiver: Any?) : FunctionReferenceImpl(
        1, receiver, RadioPlayerService::class.java, "check_ajax_fav_music_response_error", "check_ajax_fav_music_response_error(Ljava/lang/Integer;)V", 0
), Function1<Int?, Any?> {
    override fun invoke(p1: Int?) {
        (receiver as RadioPlayerService).check_ajax_fav_music_response_error(p1)
    }
}
