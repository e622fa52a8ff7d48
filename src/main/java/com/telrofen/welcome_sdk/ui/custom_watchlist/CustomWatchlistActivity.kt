/*
 * Shows a progress screen while the injected presenter runs a watchlist check, then shows the
 * outcome and passes it on. onCreate inflates the layout, injects the presenter with an observer
 * that wraps this view, sets the loading icon and message, starts the spinner and calls
 * presenter.execute(). When onCustomWatchlistProcessed receives the result, the spinner stops, and
 * the icon, the text and an analytics event all follow result.success. After a two second timer
 * the result goes to presenter.finishModule. Pressing back instead finishes with USER_CANCELLED
 * once the user confirms the exit dialog.
 */
package com.telrofen.welcome_sdk.ui.custom_watchlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import binding.CustomWatchlistBinding
import com.telrofen.welcome_sdk.DrawableResIds
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.TutorialAnimRes
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.data.Event
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.CustomWatchlistResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import watchlist.CustomWatchlistObserver
import watchlist.CustomWatchlistPresenter
import watchlist.CustomWatchlistProcessor
import watchlist.CustomWatchlistView

class CustomWatchlistActivity : BaseActivity(), CustomWatchlistView {

    override val screenName = ScreenName.CUSTOM_WATCHLIST
    override val module = Modules.INCODE_WATCHLIST

    @Inject
    lateinit var presenter: CustomWatchlistPresenter

    /**
     * Holds the delayed-finish timer so that onDestroy can cancel it and finishModule does not
     * fire after the activity is gone.
     */
    private val disposables = CompositeDisposable()
    private lateinit var binding: CustomWatchlistBinding

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomWatchlistActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CustomWatchlistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection must run before presenter.execute() below, because reading the lateinit
        // presenter earlier throws UninitializedPropertyAccessException.
        CustomWatchlistProcessor.builder()
            .component(IncodeWelcome.getInstance().watchlistComponent)
            .observer(CustomWatchlistObserver(this))
            .build()
            .inject(this)

        binding.ivIcon.setImageResource(DrawableResIds.icon_custom_watchlist_loading)
        binding.tvMessage.text = getString(StringResIds.custom_watchlist_running_validation)
        // Also logs the progress screen as opened, which stopProgressAnimation pairs with a
        // matching close event.
        startProgressAnimation()
        presenter.execute()
    }

    override fun onCustomWatchlistProcessed(result: CustomWatchlistResult) {
        stopProgressAnimation()

        binding.ivIcon.setImageResource(
            if (result.success) DrawableResIds.icon_custom_watchlist_valid
            else DrawableResIds.icon_custom_watchlist_invalid
        )
        binding.tvMessage.text = if (result.success) getString(StringResIds.custom_watchlist_successful)
        else getString(StringResIds.custom_watchlist_failed)

        // Success logs INCODE_WATCHLIST_VALIDATION_SUCCEEDED and failure logs
        // INCODE_WATCHLIST_VALIDATION_FAILED, tagged with this screen's module and screenName.
        EventUtils.sendEvent(
            getRepository(),
            if (result.success) Event.INCODE_WATCHLIST_VALIDATION_SUCCEEDED
            else Event.INCODE_WATCHLIST_VALIDATION_FAILED,
            module,
            screenName
        )

        // Observable.timer without a scheduler emits on RxJava's computation scheduler, so
        // finishWithResult runs off the main thread two seconds after the outcome is shown.
        disposables.add(
            Observable.timer(2, TimeUnit.SECONDS)
                .subscribe { finishWithResult(result) }
        )
    }

    private fun startProgressAnimation() {
        EventUtils.sendScreenOpened(getRepository(), ScreenName.INCODE_WATCHLIST_VALIDATION_PROGRESS, Modules.INCODE_WATCHLIST)

        // fillAfter keeps the last rotation frame, and LinearInterpolator keeps the spin speed
        // constant instead of easing in and out.
        val rotateAnimation = AnimationUtils.loadAnimation(context, TutorialAnimRes.loading).apply {
            fillAfter = true
            interpolator = LinearInterpolator()
        }
        binding.ivIcon.startAnimation(rotateAnimation)
    }

    private fun stopProgressAnimation() {
        EventUtils.sendScreenClosed(getRepository(), ScreenName.INCODE_WATCHLIST_VALIDATION_PROGRESS, Modules.INCODE_WATCHLIST)

        binding.ivIcon.clearAnimation()
    }

    private fun finishWithResult(result: CustomWatchlistResult) {
        // Closes the main screen; the progress screen's close event was already sent in
        // stopProgressAnimation.
        EventUtils.sendScreenClosed(getRepository(), screenName, Modules.INCODE_WATCHLIST)

        presenter.finishModule(result)
    }

    override fun hasToolbar() = false

    override fun onDestroy() {
        // Clearing disposes the pending timer, so a result that arrives shortly before destruction
        // is never finished through this path.
        disposables.clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Cancelling goes straight to finishModule without the two second delay.
        showExitConfirmationDialog { _, _ ->
            presenter.finishModule(CustomWatchlistResult(ResultCode.USER_CANCELLED))
        }
    }
}
