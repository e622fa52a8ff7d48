/*
 * Receiver-agnostic helpers: a timer that repeats an action at a fixed rate and stops itself after
 * a computed number of runs, a choice between two values by a flag, and a let that runs only when
 * both arguments are non-null.
 */
package co.lorbemex.android.commons.extensions

import java.util.Timer
import java.util.TimerTask

/**
 * Runs [action] every [period] milliseconds; once [duration] / [period] runs are done,
 * calls [onTimeout] and cancels the task.
 */
fun Any.fixedRateTimer(period: Long, duration: Long, action: (TimerTask) -> Unit, onTimeout: () -> Unit): Timer {
    var loopCount = 0L
    // Integer division, so a duration of 1000 with a period of 300 gives 3; ticks 0 to 2 run
    // action, and tick 3 calls onTimeout and stops both the task and the non-daemon timer thread.
    val maxLoopCount = duration / period
    return Timer(false).apply {
        scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (loopCount++ >= maxLoopCount) {
                    onTimeout()
                    cancel()
                    this@apply.cancel()
                    return
                }
                action(this)
            }
        }, 0L, period)
    }
}

inline fun <T> Any.getValueOrDefault(useValue: Boolean, value: T, defaultValue: T): T =
    if (useValue) { value } else { defaultValue }

inline fun <A, B, R> Any.let(a: A?, b: B?, block: (A, B) -> R?): R? {
    return if (a != null && b != null) block(a, b) else null
}
