/*
 * Runs work on the main thread. post runs the runnable at once if called on that thread and queues
 * it otherwise, while postDelayed always queues, even when called from the main thread.
 */
package co.lorbemex.android.commons.util

import android.os.Handler
import android.os.Looper

internal object MainLooper {

    @JvmStatic
    fun post(runnable: Runnable) {
        val looper = Looper.getMainLooper()
        if (Looper.myLooper() == looper) {
            runnable.run()
        } else {
            Handler(looper).post(runnable)
        }
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        val looper = Looper.getMainLooper()
        val handler = Handler(looper)
        handler.postDelayed(runnable, delayMillis)
    }
}
