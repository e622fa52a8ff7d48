/*
 * Shows a loading text and, on every resume, checks the network. Offline, it shows one
 * connectivity dialog whose dismissal retries. Online, it fetches the company through
 * GetCompanyUseCase and, through the host's ActivityRouter, opens the FAQ page or the menu. The
 * dialog is looked up by tag so that repeated resumes do not stack copies. Routing happens only
 * while the fragment is resumed, because UseCaseHandler posts the answer to the main thread later.
 */
package co.lorbemex.android.clean.presentation.entry

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import co.lorbemex.android.ActivityRouter
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.Company
import co.lorbemex.android.GetCompanyUseCase
import co.lorbemex.android.R
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.UseCase
import co.lorbemex.android.app.error.ConnectivityDialogFragment
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * The main screen's first screen: it reads the company settings, then opens the FAQ page when the
 * company has one, else the menu. Offline, it says so and tries again when the end user asks.
 */
class EntryFragment @Keep constructor() : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.ujet_common_loading)
            UjetViewStyler.styleFragmentBackground(ujetStyle(), this)
            UjetViewStyler.styleSecondaryText(ujetStyle(), this)
        }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        val context = context ?: return
        @Suppress("DEPRECATION")
        val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (network?.isConnected != true) {
            val existing = parentFragmentManager.findFragmentByTag(CONNECTIVITY_DIALOG_TAG)
            // Showing a dialog after the state is saved would throw, so in that case nothing is
            // shown and load returns.
            if (existing == null && !parentFragmentManager.isStateSaved) {
                val dialog = ConnectivityDialogFragment.factory.create(getString(R.string.ujet_error_no_network), getString(R.string.ujet_common_retry))
                // The retry is posted to the view so that it runs after the dialog has gone;
                // isResumed skips it if the screen was left in the meantime.
                dialog.dismissCallback = { view?.post { if (isResumed) load() } }
                dialog.show(parentFragmentManager, CONNECTIVITY_DIALOG_TAG)
            } else if (existing is ConnectivityDialogFragment) {
                // A dialog that was already showing, for example after the fragment was recreated,
                // gets a callback bound to this fragment instead of an old one.
                existing.dismissCallback = { view?.post { if (isResumed) load() } }
            }
            return
        }
        UjetProviders.provideUseCaseHandler().execute(
            UjetProviders.provideGetCompanyUseCase(context),
            GetCompanyUseCase.RequestValues(true, false),
            object : UseCase.UseCaseCallback<Company> {
                override fun onSuccess(response: Company) = route(response)

                // An error routes the same way as a company without a usable FAQ: the menu opens.
                override fun onError() = route(null)
            })
    }

    /** Without company settings the menu still opens; it says itself when support can't be reached. */
    private fun route(company: Company?) {
        val router = activity as? ActivityRouter ?: return
        if (!isResumed) return
        // For example, faq is null or not usable, so the check is not true and showMenu(false)
        // runs.
        if (company?.faq?.isUsable == true) router.showWebPage() else router.showMenu(false)
    }

    private companion object {
        const val CONNECTIVITY_DIALOG_TAG = "Connectivity Dialog Fragment"
    }
}
