package co.lorbemex.android

import android.util.Log
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Writes the SDK's log lines to the system log, in order, off the caller's thread. Its thread ends
 * when there is nothing to write, so a replaced writer leaves nothing behind.
 */
class LogWriter {
    private var executor: ThreadPoolExecutor? = null

    fun start() {
        executor = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()) { runnable ->
            Thread(runnable, "ujet-log").apply { isDaemon = true }
        }
    }

    fun write(priority: Int, message: String) {
        executor?.execute { Log.println(priority, TAG, message) }
    }

    private companion object {
        const val TAG = "UJET"
    }
}
