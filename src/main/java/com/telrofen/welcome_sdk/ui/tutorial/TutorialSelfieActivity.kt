/*
 * Shows the selfie tutorial and reports back whether the user continued or left. On creation it
 * sends a shown event and reveals the continue button, either when the Lottie animation ends or at
 * once when the SDK config turns the animation off. Continue sends a continue event and reports
 * success. Confirming the back-press exit dialog reports failure. Both paths go through
 * finishWithResult, which tells the selfie tutorial handler before closing the activity.
 */
package com.telrofen.welcome_sdk.ui.tutorial

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.TutorialAnimRes
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.SelfieTutorialBinding

class TutorialSelfieActivity : BaseActivity() {
    override val module get() = Modules.SELFIE
    override val screenName get() = ScreenName.SELFIE_CAPTURE_TUTORIAL

    private lateinit var binding: SelfieTutorialBinding

    /**
     * Lives only in this instance and is not written to savedInstanceState, so a recreated
     * activity makes the announcement again.
     */
    private var started = false

    private lateinit var enterAnimation: Animation

    override fun isSkippable() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SelfieTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventUtils.sendTutorialShownEvent(getRepository(), this)

        // Loaded before the branch below because showTutorialView runs right away when the
        // animation is off and needs this lateinit field already set.
        enterAnimation = AnimationUtils.loadAnimation(applicationContext, TutorialAnimRes.buttonEnter)

        // Reveal the continue button after the tutorial animation, or right away without one
        val hasAnimation = IncodeWelcome.getInstance().getSdkConfig().isSelfieTutorialAnimationEnabled()
        if (hasAnimation) {
            binding.animationView.setOnLottieAnimationEndListener { showTutorialView() }
        } else {
            showTutorialView()
        }

        binding.continueButton.setOnClickListener { onContinueClicked() }
    }

    private fun showTutorialView() {
        // The visibility check keeps the enter animation from playing twice if showTutorialView is
        // called again after the button is shown.
        if (binding.continueButton.visibility != View.VISIBLE) {
            binding.continueButton.startAnimation(enterAnimation)
            binding.continueButton.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Announce the screen only the first time it starts
        if (!started) {
            started = true
            announceAccessibleText(StringResIds.selfieTutorialAnnouncement)
        }
    }

    override fun onBackPressed() = showExitConfirmationDialog { _, _ -> exitDialogClicked() }

    private fun exitDialogClicked() {
        finishWithResult(false)
    }

    private fun onContinueClicked() {
        // Disabling the button first stops a quick second tap from sending another continue event
        // and reporting to the handler twice.
        binding.continueButton.isEnabled = false
        EventUtils.sendContinueEvent(getRepository(), this)
        finishWithResult(true)
    }

    private fun finishWithResult(success: Boolean) {
        // The handler gets the outcome before finish(), so the callback runs while this activity
        // is still alive.
        IncodeWelcome.getInstance().selfieTutorialHandler().onTutorialFinished(success)
        finish()
    }
}
