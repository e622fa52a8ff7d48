package taxid

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.ResultDispatcher
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.commons.ui.FormPage
import com.telrofen.welcome_sdk.data.DataRepository
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.results.TaxIdValidationResult
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/** The tax id screen, as its presenter drives it. */
interface TaxIdValidationView {
    fun setInputEnabled(isEnabled: Boolean)

    fun dismissTaxIdInput()

    fun finish()
}

/**
 * Has the back end validate the tax id; a valid one is the module's result, a refused one goes back to the
 * entry to be corrected.
 */
class TaxIdPresenter(
    private val view: TaxIdValidationView,
    private val repository: DataRepository,
    private val dispatcher: ResultDispatcher,
) {
    private val disposables = CompositeDisposable()

    fun validateTaxId(taxId: String) {
        view.setInputEnabled(false)
        disposables.add(repository.submit("tax-id", mapOf("taxId" to taxId.trim())).subscribe({
            dispatcher.dispatch(TaxIdValidationResult(ResultCode.SUCCESS, taxId = it.getString("taxId")))
            view.finish()
        }, {
            Timber.d(it)
            view.setInputEnabled(true)
            view.dismissTaxIdInput()
        }))
    }

    fun dispose() = disposables.dispose()
}

/** The entry of the tax id. */
class TaxIdValidationScreen : BaseScreen<TaxIdValidationScreen.Listener>() {
    interface Listener {
        fun onTaxIdSubmitted(taxId: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FormPage(requireContext())
        page.title(R.string.welcome_tax_id_title)
        val input = page.input(R.string.welcome_tax_id_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
        page.requireFilled(page.button(R.string.welcome_verify) { listener.onTaxIdSubmitted(input.text.toString()) }, input)
        return page.root
    }

    companion object {
        @JvmStatic
        fun newInstance() = TaxIdValidationScreen()
    }
}

/** The tax id while the back end validates it. */
class TaxIdInputFragment : BaseScreen<Any>() {
    private var inputEnabled = true
    private var progress: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FormPage(requireContext())
        page.text(getString(R.string.welcome_verifying))
        progress = page.progress()
        setInputEnabled(inputEnabled)
        return page.root
    }

    /** While the input is off, the validation is running. */
    fun setInputEnabled(isEnabled: Boolean) {
        inputEnabled = isEnabled
        progress?.visibility = if (isEnabled) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun newInstance() = TaxIdInputFragment()
    }
}
