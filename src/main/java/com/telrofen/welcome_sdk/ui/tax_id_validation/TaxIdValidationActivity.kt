/*
 * Runs the tax ID validation step as an activity that shows the validation screen and acts as the
 * presenter's view. When a tax ID is submitted, it pushes an input fragment and hands the ID to
 * the presenter. The presenter can then toggle that fragment's input or dismiss it through the
 * view methods. Cancelling sends a user-cancelled result through the shared result dispatcher.
 */
package com.telrofen.welcome_sdk.ui.tax_id_validation

import android.content.Context
import android.content.Intent
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.results.TaxIdValidationResult
import com.telrofen.welcome_sdk.ui.BaseSelfieActivity
import taxid.TaxIdInputFragment
import taxid.TaxIdPresenter
import taxid.TaxIdValidationScreen
import taxid.TaxIdValidationView

class TaxIdValidationActivity : BaseSelfieActivity(), TaxIdValidationScreen.Listener, TaxIdValidationView {

    /**
     * Built on first access, so the repository and dispatcher are fetched only then.
     */
    private val presenter: TaxIdPresenter by lazy {
        val welcome = IncodeWelcome.getInstance()
        TaxIdPresenter(this, getRepository(), welcome.getResultDispatcher())
    }

    private var taxIdFragment: TaxIdInputFragment? = null

    override val screenName: ScreenName
        get() = ScreenName.TAX_ID_VALIDATION

    override val module: Modules
        get() = Modules.TAX_ID_VALIDATION

    override fun createContentFragment(): BaseScreen<*> = TaxIdValidationScreen.newInstance()

    override fun onTaxIdSubmitted(taxId: String) {
        // The reference is set before validation starts, so setInputEnabled calls made during
        // validation reach this fragment.
        taxIdFragment = TaxIdInputFragment.newInstance().also {
            pushFragment(it)
        }
        presenter.validateTaxId(taxId)
    }

    override fun setInputEnabled(isEnabled: Boolean) {
        // Does nothing once dismissTaxIdInput has cleared the reference.
        taxIdFragment?.setInputEnabled(isEnabled)
    }

    // Only pops when the input fragment sits on top of another back stack entry
    override fun dismissTaxIdInput() {
        // With a count of 1, only the base screen remains, so the reference is kept.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
            taxIdFragment = null
        }
    }

    override fun onUserCancelled() {
        super.onUserCancelled()
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(TaxIdValidationResult(ResultCode.USER_CANCELLED))
    }

    override fun onDestroy() {
        // Releases the presenter before the activity's own teardown.
        presenter.dispose()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, TaxIdValidationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
