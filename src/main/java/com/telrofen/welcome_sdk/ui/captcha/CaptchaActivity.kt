/*
 * Runs a captcha step: it fetches a captcha id from the server, shows it, and waits for the user
 * to type a six-character code before a 30-second countdown ends. Each resume fetches a fresh
 * captcha and starts the countdown, and when the countdown expires a new captcha is fetched.
 * Verify stops the timer and sends the code to the server. A failed verification loads a
 * replacement captcha, and the counter `failedAttempts` limits how many times this can happen. The
 * outcome (success with the code, error, or user cancel) is passed to the SDK's result dispatcher
 * before the activity finishes.
 */
package com.telrofen.welcome_sdk.ui.captcha

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.Plurals
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.TextStyles
import com.telrofen.welcome_sdk.commons.extensions.hideKeyboard
import com.telrofen.welcome_sdk.commons.extensions.useTextStyle
import com.telrofen.welcome_sdk.commons.ui.otp.OtpListener
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.data.Event
import com.telrofen.welcome_sdk.data.remote.beans.CaptchaResponse
import com.telrofen.welcome_sdk.data.remote.beans.ResponseSuccess
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.CaptchaResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.ActivityCaptchaBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

class CaptchaActivity : BaseActivity() {

    companion object {
        /**
         * Number of characters the OTP view must hold before verification is allowed.
         */
        private const val OTP_LENGTH = 6
    }

    override val screenName = ScreenName.OTP
    override val module = Modules.OTP

    private val disposables = CompositeDisposable()

    private lateinit var binding: ActivityCaptchaBinding

    /**
     * Counts verification failures that were retried. The third failure ends the screen with an
     * error instead of retrying.
     */
    private var failedAttempts = 0
    private lateinit var timer: CountDownTimer
    /**
     * Set after a failed attempt shows its message, so that the next edit to the code hides that
     * message only once.
     */
    private var resendEnabled = false

    /**
     * Counts down 30 seconds and ticks once per second.
     */
    private val otpTimer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(30), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounds up so the label never reads 0 while time remains. For example, 29,400 ms
            // gives 29 + 1 = 30, and 4,200 ms gives 5.
            val seconds = millisUntilFinished / 1000 + 1
            // Switch to the warning style for the last five seconds
            if (seconds == 5L) {
                binding.timerText.useTextStyle(TextStyles.timerWarning)
            }

            binding.timerText.text = resources.getQuantityString(Plurals.secondsRemaining, seconds.toInt(), seconds.toInt())
        }

        // On expiry a new captcha is requested and any partly typed code is cleared.
        override fun onFinish() {
            loadCaptcha()
            binding.otpView.clear()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaptchaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        EventUtils.sendEvent(getRepository(), Event.START_OTP, module)

        binding.otpView.requestFocus()

        binding.verifyButton.setOnClickListener {
            binding.verifyButton.hideKeyboard()
            verifyOtp()
        }

        // The anonymous timer is stored in the lateinit field here, so `onPause` and `onDestroy`
        // can cancel it. They would throw if it were never assigned.
        timer = otpTimer
    }

    override fun onDestroy() {
        // Disposing drops any pending server callbacks so they do not touch views after
        // destruction.
        disposables.dispose()
        timer.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        timer.cancel()
        super.onPause()
    }

    /**
     * A fresh captcha is loaded on every resume because `onPause` stopped the countdown.
     */
    override fun onResume() {
        super.onResume()
        loadCaptcha()
        binding.messageText.visibility = View.INVISIBLE
    }

    /**
     * Back navigation asks for confirmation and then reports USER_CANCELLED.
     */
    override fun onBackPressed() {
        showExitConfirmationDialog { _, _ ->
            finishWithDiscard()
        }
    }


    /**
     * Network work runs on the io scheduler, and results are delivered on the main thread so
     * handlers can update views.
     */
    private fun loadCaptcha() {
        disposables.add(
            incodeWelcome
                .requestCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onCaptchaLoaded(it) },
                    { onCaptchaLoadError(it) }
                )
        )
    }

    /**
     * Resets the timer label to its default style, undoing the warning style from a previous
     * countdown, before restarting.
     */
    private fun onCaptchaLoaded(captcha: CaptchaResponse) {
        val captchaId = captcha.captchaId
        showOtpPrompt(captchaId)
        binding.timerText.useTextStyle(TextStyles.timerDefault)
        timer.start()
    }

    private fun onCaptchaLoadError(error: Throwable) {
        Timber.d(error)
        finishWithError(error)
    }

    private fun showOtpPrompt(captchaId: String) {
        binding.captchaText.text = captchaId
        binding.progressView.visibility = View.GONE
        binding.captchaText.visibility = View.VISIBLE

        binding.otpView.setOtpListener(object : OtpListener {
            override fun onOtpFinished(otp: String) {
                hideKeyboard()
            }

            // Runs on every edit. After a failure it hides the message the first time the user
            // edits the code.
            override fun onOtpChanged() {
                if (resendEnabled) {
                    binding.messageText.visibility = View.INVISIBLE
                    resendEnabled = false
                }
                // Enables Verify only when exactly OTP_LENGTH characters are entered.
                binding.verifyButton.isEnabled = !TextUtils.isEmpty(binding.otpView.otp) && binding.otpView.otp.length == OTP_LENGTH
            }
        })
    }

    /**
     * Hides the captcha, disables Verify, and shows a progress view and a verifying label while
     * the request runs.
     */
    private fun verifyOtp() {
        val code = binding.otpView.otp

        binding.progressView.visibility = View.VISIBLE
        binding.captchaText.visibility = View.INVISIBLE
        binding.verifyButton.isEnabled = false
        binding.timerText.useTextStyle(TextStyles.timerDefault)
        binding.timerText.setText(StringResIds.verifying)

        // Stops the countdown so an expiry cannot reload the captcha mid-verification.
        timer.cancel()

        disposables.add(
            incodeWelcome
                .verifyCaptcha(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onVerifySuccess(code, it) },
                    { onVerifyError(it) }
                )
        )
    }

    private fun onVerifySuccess(code: String, response: ResponseSuccess) {
        finishWithSuccess(code)
    }

    private fun onVerifyError(error: Throwable) {
        Timber.d(error)
        // Trace: the first failure moves the counter 0→1 and the second moves it 1→2, each
        // retrying. The third sees 2 and finishes with the error.
        if (failedAttempts >= 2) {
            finishWithError(error)
        } else {
            failedAttempts++
            requestNewCaptcha()
        }
    }

    /**
     * Same request as `loadCaptcha`, but its handlers show the failure message instead of
     * finishing the screen.
     */
    private fun requestNewCaptcha() {
        disposables.add(
            incodeWelcome
                .requestCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onNewCaptchaLoaded(it) },
                    { onNewCaptchaError(it) }
                )
        )
    }

    /**
     * Shows the replacement captcha with a message saying the previous code failed.
     */
    private fun onNewCaptchaLoaded(captcha: CaptchaResponse) {
        binding.captchaText.text = captcha.captchaId
        binding.messageText.setText(StringResIds.verificationFailed)
        showResendOption()
    }

    /**
     * A reload failure does not end the screen. It shows a message and restarts the countdown,
     * whose expiry will try loading again.
     */
    private fun onNewCaptchaError(error: Throwable) {
        Timber.d(error)
        binding.messageText.setText(StringResIds.captchaReloadFailed)
        showResendOption()
    }

    /**
     * Brings back the captcha view, clears the typed code and restarts the 30-second countdown.
     */
    private fun showResendOption() {
        binding.messageText.visibility = View.VISIBLE
        binding.progressView.visibility = View.GONE
        binding.captchaText.visibility = View.VISIBLE

        binding.otpView.clear()
        resendEnabled = true

        timer.start()
    }

    /**
     * The typed code is returned as the captcha token.
     */
    private fun finishWithSuccess(code: String) {
        hideKeyboard()
        IncodeWelcome.getInstance().resultDispatcher.dispatch(
            CaptchaResult(
                ResultCode.SUCCESS,
                captchaToken = code
            )
        )
        finish()
    }

    /**
     * Passes the throwable to the dispatched result so the caller receives the cause.
     */
    private fun finishWithError(error: Throwable) {
        hideKeyboard()
        IncodeWelcome.getInstance().resultDispatcher.dispatch(
            CaptchaResult(
                ResultCode.ERROR,
                error
            )
        )
        finish()
    }

    private fun finishWithDiscard() {
        hideKeyboard()
        IncodeWelcome.getInstance().resultDispatcher.dispatch(
            CaptchaResult(
                ResultCode.USER_CANCELLED
            )
        )
        finish()
    }
}
