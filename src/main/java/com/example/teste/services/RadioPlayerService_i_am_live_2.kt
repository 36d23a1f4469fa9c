package com.example.teste.services

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to the no-argument i_am_live, usable as () -> Any?; arity 0 matches its
 * descriptor.
 */
internal class RadioPlayerService_i_am_live_2(receiver: Any?) : FunctionReferenceImpl(
        0, receiver, RadioPlayerService::class.java, "i_am_live", "i_am_live()V", 0
), Function0<Any?> {
    /**
     * Throws if the receiver is null or is not a RadioPlayerService.
     */
    override fun invoke() {
        (receiver as RadioPlayerService).i_am_live()
    }
}
