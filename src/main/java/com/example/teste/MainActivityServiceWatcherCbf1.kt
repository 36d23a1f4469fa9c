package com.example.teste

/**
 * Empty default callback for the service watcher.
 */
internal object MainActivityServiceWatcherCbf1: () -> Unit {
    /**
     * A single shared instance; calling it has no effect.
     */
    override fun invoke() {}
}
