package com.telrofen.welcome_sdk.ui.ekyb

import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ResultDispatcher
import com.telrofen.welcome_sdk.data.DataRepository
import com.telrofen.welcome_sdk.results.EKYBResult
import com.telrofen.welcome_sdk.results.ResultCode
import io.reactivex.disposables.CompositeDisposable

/** The business form, as its presenter drives it. */
interface EKYBView {
    fun showProgress()

    fun hideProgress()

    fun showResult(success: Boolean)

    fun hideInput()

    fun enableSubmitButton()

    fun disableSubmitButton()

    fun finish()
}

/**
 * Has the back end verify the business the user described. Submit is offered once the form holds what the
 * back end needs; the back end's verdict is shown, then ends the module (a failed one can be retried).
 */
class EKYBPresenter(private val view: EKYBView, private val repository: DataRepository) {
    private val disposables = CompositeDisposable()

    /** Submit is offered once a name or an organisation and its tax id are filled in. */
    fun onFormChanged(name: String, orgType: String, orgName: String, address: String, state: String, taxId: String,
                      street: String, city: String, postalCode: String) {
        if ((name.isNotBlank() || orgName.isNotBlank()) && taxId.isNotBlank()) {
            view.enableSubmitButton()
        } else {
            view.disableSubmitButton()
        }
    }

    fun submit(name: String, orgType: String, orgName: String, address: String, state: String, taxId: String,
               street: String, city: String, postalCode: String) {
        view.hideInput()
        view.showProgress()
        val business = mapOf("name" to name, "orgType" to orgType, "orgName" to orgName, "address" to address, "state" to state,
            "taxId" to taxId, "street" to street, "city" to city, "postalCode" to postalCode)
        disposables.add(repository.submit("ekyb", business).subscribe({ onVerdict(it.getBoolean("verified"), null) },
            { onVerdict(false, it) }))
    }

    /** A verified business ends the module; a refused one stays shown, to be retried; an error ends it. */
    private fun onVerdict(verified: Boolean, error: Throwable?) {
        view.hideProgress()
        view.showResult(verified)
        when {
            verified -> sendResult(IncodeWelcome.getInstance().resultDispatcher, EKYBResult(ResultCode.SUCCESS))
            error != null -> sendResult(IncodeWelcome.getInstance().resultDispatcher, EKYBResult(ResultCode.ERROR, error))
        }
    }

    fun sendResult(dispatcher: ResultDispatcher, result: EKYBResult) {
        dispatcher.dispatch(result)
        view.finish()
    }

    fun onDestroy() = disposables.dispose()
}
