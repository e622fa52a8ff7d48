package co.lorbemex.android

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The threads the SDK's background work runs on. */
class ExecutorProvider {
    @JvmField
    val executor: Executor = Executors.newCachedThreadPool()
}
