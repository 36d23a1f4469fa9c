package com.example.teste

/**
 * Empty callback used by MainActivity.service_watcher_execute_cbf.
 */
internal object MainActivityServiceWatcherExecuteCbf2: () -> Unit {
    /**
     * A stateless singleton, so every use shares this one no-op.
     */
    override fun invoke() {}
}
