/*
 * Unpacks the comm type and smart action from its arguments, builds a SmartActionPresenter with
 * itself as the view, and starts it in onCreate. The presenter calls back through SmartActionView,
 * and showMediaSource opens the media picker through a biometrics launcher. The fragment also
 * reports its attachment state through isAttached.
 */
package co.lorbemex.android.smartaction.ui.host

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.Keep
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.BiometricsLauncher
import co.lorbemex.android.BiometricsVerification
import co.lorbemex.android.ChatSource
import co.lorbemex.android.MediaType
import co.lorbemex.android.SmartAction
import co.lorbemex.android.SmartActionPresenter
import co.lorbemex.android.SmartActionView

/**
 * The kept public no-argument constructor lets the framework recreate the fragment by reflection;
 * state comes only from arguments.
 */
class SmartActionFragment @Keep constructor() : BaseFragment(), SmartActionView {
    var presenter: SmartActionPresenter? = null
    var smartAction: SmartAction? = null

    var commType: ChatSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // Both casts are to nullable types, so missing arguments give null instead of failing.
            commType = getSerializable("comm_type") as ChatSource?

            smartAction = getSerializable("smart_action") as SmartAction?
        }

        // A new presenter is created and started on every onCreate, including after recreation.
        presenter = SmartActionPresenter(this, commType, smartAction)
        presenter!!.start()
    }

    override fun showMediaSource(mediaType: MediaType, requireBiometrics: Boolean) {
        // The presenter may call this after the fragment has detached, so the call returns early
        // when the fragment is not added or has no activity.
        if (!isAdded) return

        val listener = activity ?: return
        val verification = BiometricsVerification(listener, this)
        BiometricsLauncher.launch(verification, parentFragmentManager, mediaType, requireBiometrics)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        // The home item finishes the activity directly and does not go through
        // SmartActionActivity.handleBack.
        if (itemId == android.R.id.home) {
            activity?.finish()
            return true
        }

        return super.onOptionsItemSelected(menuItem)
    }

    override fun isAttached() = isAdded

    companion object {
        /**
         * SmartActionActivity uses this tag to find an already added instance.
         */
        const val TAG = "SmartActionFragment"
    }
}
