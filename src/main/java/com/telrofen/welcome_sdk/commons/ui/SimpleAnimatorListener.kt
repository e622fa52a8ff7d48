package com.telrofen.welcome_sdk.commons.ui

import android.animation.Animator

/** An animator listener that does nothing; subclasses override the callbacks they need. */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
