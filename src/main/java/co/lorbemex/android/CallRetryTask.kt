package co.lorbemex.android

import co.lorbemex.android.app.call.incall.InCallFragment
import co.lorbemex.android.commons.util.MainLooper
import java.util.TimerTask

/** Where the system can't be asked to unlock: checks until the end user unlocked the screen, then tells the presenter. */
class CallRetryTask(private val fragment: InCallFragment) : TimerTask() {
    override fun run() {
        if (!fragment.isKeyguardLockedSecure) {
            cancel()
            MainLooper.post {
                fragment.retryTimer = null
                fragment.presenter?.onScreenUnlocked()
            }
        }
    }
}
