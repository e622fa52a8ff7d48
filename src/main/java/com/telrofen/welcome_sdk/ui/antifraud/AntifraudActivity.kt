/*
 * Hosts the antifraud step. In onCreate it inflates the view binding, builds an AntifraudPresenter
 * from the inherited presenterComponent with this activity as its view, and starts the presenter.
 * In onDestroy the presenter is disposed before the base teardown runs. finishFlow, from
 * AntifraudView, just closes the activity.
 */
package com.telrofen.welcome_sdk.ui.antifraud

import android.content.Context
import android.content.Intent
import android.os.Bundle
import antifraudbinding.ActivityAntifraudBinding
import antifraudmvp.AntifraudPresenter
import antifraudmvp.AntifraudView
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.ui.BaseActivity

/**
 * Activity for antifraud.
 */
internal class AntifraudActivity : BaseActivity(), AntifraudView {

    private lateinit var binding: ActivityAntifraudBinding

    override val module = Modules.ANTIFRAUD

    override val screenName = ScreenName.ANTIFRAUD

    override val isAutoAdvance = false

    private lateinit var presenter: AntifraudPresenter

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding = ActivityAntifraudBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The presenter is created after setContentView, so the view it drives already has its
        // content in place when start is called.
        presenter = AntifraudPresenter(
            presenterComponent,
            this
        )

        presenter.start()
    }

    override fun onDestroy() {
        // Disposes the presenter before super.onDestroy, so its work is released while the
        // activity is still intact.
        presenter.dispose()
        super.onDestroy()
    }

    override fun finishFlow() {
        finish()
    }

    companion object {

        /** Launch Antifraud */
        @JvmStatic
        fun launch(context: Context) {
            // Launching sends no extras, so the screen's behaviour depends only on the presenter
            // and its component.
            val intent = Intent(context, AntifraudActivity::class.java)

            context.startActivity(intent)
        }
    }
}
