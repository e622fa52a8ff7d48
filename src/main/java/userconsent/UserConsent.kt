package userconsent

import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ResultDispatcher
import com.telrofen.welcome_sdk.SdkComponent
import com.telrofen.welcome_sdk.data.DataRepository
import com.telrofen.welcome_sdk.results.BaseResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.user_consent.UserConsentActivity

/** The consent screen, as its presenter drives it. */
interface ConsentView {
    fun finish()
}

/** Closes the consent screen once the user's answer is out. */
class ConsentViewCallback(private val view: ConsentView) {
    fun onConsentSubmitted() = view.finish()
}

/**
 * Sends the consent text and the user's answer to the back end. Accepting lets the flow go on; declining
 * ends it as cancelled.
 */
class ConsentPresenter(
    private val repository: DataRepository,
    private val dispatcher: ResultDispatcher,
    private val callback: ConsentViewCallback,
) {
    fun submitConsent(title: String, content: String, accepted: Boolean) {
        repository.submit("consent", mapOf("title" to title, "content" to content, "accepted" to accepted)).subscribe(
            { finish(BaseResult(if (accepted) ResultCode.SUCCESS else ResultCode.USER_CANCELLED)) },
            { finish(BaseResult(ResultCode.ERROR, it)) })
    }

    private fun finish(result: BaseResult) {
        dispatcher.dispatch(result)
        callback.onConsentSubmitted()
    }
}

/** Builds the consent screen's presenter and hands it to the screen. */
class PresenterFactory private constructor() {
    private lateinit var component: SdkComponent
    private lateinit var callback: ConsentViewCallback

    fun sdkComponent(component: SdkComponent) = apply { this.component = component }

    fun consentViewCallback(callback: ConsentViewCallback) = apply { this.callback = callback }

    fun build() = Injector(ConsentPresenter(component.dataComponent().repository(), IncodeWelcome.getInstance().resultDispatcher, callback))

    class Injector internal constructor(private val presenter: ConsentPresenter) {
        fun inject(activity: UserConsentActivity) {
            activity.presenter = presenter
        }
    }

    companion object {
        @JvmStatic
        fun builder() = PresenterFactory()
    }
}
