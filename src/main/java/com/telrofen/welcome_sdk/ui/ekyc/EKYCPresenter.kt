package com.telrofen.welcome_sdk.ui.ekyc

import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.data.DataRepository
import com.telrofen.welcome_sdk.results.BaseResult
import com.telrofen.welcome_sdk.results.ResultCode

/** The personal data the user confirmed on the form; codes are the country's and nationality's. */
class EKYCForm(
    val firstName: String,
    val lastName: String,
    val street: String,
    val postalCode: String,
    val state: String,
    val city: String,
    val countryCode: String,
    val phone: String,
    val email: String,
    val taxId: String,
    val birthDate: String,
    val nationalityCode: String,
)

/** The personal data form, as its presenter drives it. */
interface EKYCView {
    fun showStatus()

    fun showLoading(isLoading: Boolean)

    fun finish()
}

/**
 * Has the back end verify the user's personal data; its verdict ends the module, with an error when it
 * refuses the data.
 */
class EKYCPresenter(private val view: EKYCView, private val repository: DataRepository) {

    fun submit(form: EKYCForm) {
        view.showLoading(true)
        val data = with(form) {
            mapOf("firstName" to firstName, "lastName" to lastName, "street" to street, "postalCode" to postalCode,
                "state" to state, "city" to city, "countryCode" to countryCode, "phone" to phone, "email" to email,
                "taxId" to taxId, "birthDate" to birthDate, "nationalityCode" to nationalityCode)
        }
        repository.submit("ekyc", data).subscribe({ finish(BaseResult(ResultCode.SUCCESS)) }, {
            view.showLoading(false)
            view.showStatus()
            finish(BaseResult(ResultCode.ERROR, it))
        })
    }

    private fun finish(result: BaseResult) {
        IncodeWelcome.getInstance().resultDispatcher.dispatch(result)
        view.finish()
    }
}
