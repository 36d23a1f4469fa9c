package com.example.teste.services

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to the no-argument conversation_broadcast_started, usable as () -> Any?; arity 0
 * matches its descriptor.
 */
internal class RadioPlayerService_onStartCommand_2(receiver: Any?) : FunctionReferenceImpl(
        0, receiver, RadioPlayerService::class.java, "conversation_broadcast_started", "conversation_broadcast_started()V", 0
), Function0<Any?> {
    /**
     * Throws if the receiver is null or is not a RadioPlayerService.
     */
    override fun invoke() {
        (receiver as RadioPlayerService).conversation_broadcast_started()
    }
}
