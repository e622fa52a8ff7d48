/*
 * Shows the video selfie tutorial with the same flow as the selfie tutorial, but reads its own
 * animation flag and reports to the video selfie tutorial handler. On creation it sends a shown
 * event. The continue button appears when the animation ends, or at once if the flag is off.
 * Continue reports success; confirming the back-press exit dialog reports failure. It has no
 * first-start accessibility announcement and does not override isSkippable.
 */
package com.telrofen.welcome_sdk.ui.tutorial

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.TutorialAnimRes
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.VideoSelfieTutorialBinding

class TutorialVideoSelfieActivity : BaseActivity() {
    override val module get() = Modules.VIDEO_ONBOARDING
    override val screenName get() = ScreenName.VIDEO_SELFIE_TUTORIAL

    private lateinit var binding: VideoSelfieTutorialBinding

    private lateinit var enterAnimation: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VideoSelfieTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventUtils.sendTutorialShownEvent(getRepository(), this)

        // Must be loaded before the branch below, since the branch without animation calls
        // showTutorialView at once and that reads this lateinit field.
        enterAnimation = AnimationUtils.loadAnimation(applicationContext, TutorialAnimRes.buttonEnter)

        // Reveal the continue button after the tutorial animation, or right away without one
        val hasAnimation = IncodeWelcome.getInstance().getSdkConfig().isVideoSelfieTutorialAnimationEnabled()
        if (hasAnimation) {
            binding.animationView.setOnLottieAnimationEndListener { showTutorialView() }
        } else {
            showTutorialView()
        }

        binding.continueButton.setOnClickListener { onContinueClicked() }
    }

    private fun showTutorialView() {
        // Because of this guard, a repeated call cannot restart the enter animation on a button
        // that is already visible.
        if (binding.continueButton.visibility != View.VISIBLE) {
            binding.continueButton.startAnimation(enterAnimation)
            binding.continueButton.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() = showExitConfirmationDialog { _, _ -> exitDialogClicked() }

    private fun exitDialogClicked() {
        finishWithResult(false)
    }

    private fun onContinueClicked() {
        // Disabled before anything else so a double tap cannot send two continue events or two
        // finish reports.
        binding.continueButton.isEnabled = false
        EventUtils.sendContinueEvent(getRepository(), this)
        finishWithResult(true)
    }

    private fun finishWithResult(success: Boolean) {
        // The outcome is handed to the handler before finish() closes the screen.
        IncodeWelcome.getInstance().videoSelfieTutorialHandler().onTutorialFinished(success)
        finish()
    }
}
