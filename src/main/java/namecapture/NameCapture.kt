package namecapture

import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ResultDispatcher
import com.telrofen.welcome_sdk.SdkComponent
import com.telrofen.welcome_sdk.data.DataRepository
import com.telrofen.welcome_sdk.results.NameResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.name.NameActivity
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/** The name screen, as its presenter drives it. */
interface NameView {
    fun setConfirmEnabled(enabled: Boolean)

    fun finish()
}

/** Closes the name screen once its result is out. */
class NameResultListener(val view: NameView) {
    fun onResult() = view.finish()
}

/**
 * Sends the name the user entered to the back end, which checks it; the name it takes is the module's
 * result. A refused name leaves the screen open to be corrected.
 */
class NamePresenter(
    private val repository: DataRepository,
    private val dispatcher: ResultDispatcher,
    private var listener: NameResultListener?,
) {
    private val disposables = CompositeDisposable()

    fun onNameEntered(name: String) {
        val view = listener?.view ?: return
        view.setConfirmEnabled(false)
        disposables.add(repository.submit("name", mapOf("name" to name.trim())).subscribe(
            { finishWithResult(NameResult(ResultCode.SUCCESS, name.trim())) },
            {
                Timber.d(it)
                view.setConfirmEnabled(true)
            }))
    }

    fun finishWithResult(result: NameResult) {
        dispatcher.dispatch(result)
        listener?.onResult()
    }

    fun detach() {
        disposables.dispose()
        listener = null
    }
}

/** Builds the name screen's presenter and hands it to the screen. */
class PresenterBuilder private constructor() {
    private lateinit var component: SdkComponent
    private lateinit var listener: NameResultListener

    fun appComponent(component: SdkComponent) = apply { this.component = component }

    fun resultListener(listener: NameResultListener) = apply { this.listener = listener }

    fun build() = Injector(NamePresenter(component.dataComponent().repository(), IncodeWelcome.getInstance().resultDispatcher, listener))

    class Injector internal constructor(private val presenter: NamePresenter) {
        fun inject(activity: NameActivity) {
            activity.presenter = presenter
        }
    }

    companion object {
        @JvmStatic
        fun builder() = PresenterBuilder()
    }
}
