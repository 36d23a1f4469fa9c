package com.example.teste

/**
 * Calls onDestroy on the given activity.
 */
internal class MainActivityConversationCreateBroadcastConversationReceiverOnReceive2(
    private val receiver: MainActivity
): (() -> Unit) {

    override fun invoke() {
        // Runs the teardown code only; it does not finish the activity.
        receiver.onDestroy()
    }
}
