package co.lorbemex.android

import android.app.KeyguardManager
import co.lorbemex.android.app.call.incall.InCallFragment

/** Tells the call screen's presenter whether the end user unlocked the screen when asked to. */
class KeyguardDismissListener(private val fragment: InCallFragment) : KeyguardManager.KeyguardDismissCallback() {
    override fun onDismissSucceeded() {
        fragment.presenter?.onScreenUnlocked()
    }

    override fun onDismissCancelled() {
        fragment.presenter?.onScreenUnlockCancelled()
    }
}
