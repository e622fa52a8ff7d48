/*
 * Shows a survey error screen whose resend button acts by error type: a deflection goes back to
 * the survey screen, a generic error resends the stored rating answers, and any other type closes.
 * The fragment reads the error type from its arguments in onCreate and builds its presenter there,
 * then the presenter drives the screen through the view methods showSurvey, showSuccess,
 * setLoading and onClose. The host activity must implement SurveyListener, and the navigation
 * callbacks do nothing once the fragment is no longer added.
 */
package co.lorbemex.android.app.survey.error

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.FragmentNavigator
import co.lorbemex.android.R
import co.lorbemex.android.SendSurveyCallback
import co.lorbemex.android.SendSurveyUseCase
import co.lorbemex.android.SurveyErrorPresenter
import co.lorbemex.android.SurveyErrorType
import co.lorbemex.android.SurveyListener
import co.lorbemex.android.SurveyErrorView
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.app.survey.rating.SurveyFragment
import co.lorbemex.android.app.survey.success.SurveySuccessFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Fragment for showing survey error screen and resending the survey.
 */
class SurveyErrorFragment @Keep constructor() : BaseFragment(), SurveyErrorView {
    /**
     * Assigned only in onCreate, so onCreateView, onResume and the button clicks rely on onCreate
     * having run with an activity present.
     */
    lateinit var presenter: SurveyErrorPresenter

    /**
     * Type of survey error that shows an error message with a resend button
     */
    var errorType: SurveyErrorType = SurveyErrorType.NONE

    /**
     * Listener for survey events
     */
    var listener: SurveyListener? = null

    /**
     * The resend survey button used for toggling its loading state
     */
    var resendButton: FancyButton? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The failed cast is rethrown with a message naming the context, so a host without
        // SurveyListener fails at attach time instead of silently having no close handler.
        try {
            listener = context as SurveyListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context should implement SurveyListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an activity, onCreate stops here and leaves errorType and presenter at their
        // defaults.
        val context = activity?.applicationContext ?: return
        // A missing argument falls back to NONE; a string that matches no SurveyErrorType name
        // makes valueOf throw IllegalArgumentException.
        errorType = SurveyErrorType.valueOf(
                arguments?.getString(SURVEY_ERROR_TYPE)
                        ?: SurveyErrorType.NONE.name)

        presenter = SurveyErrorPresenter(
                this,
                LocalRepository.getInstance(context, UjetProviders.provideRepositoryDependency()),
                UjetProviders.provideUseCaseHandler(),
                UjetProviders.provideSendSurvey(context),
                errorType
        )

        // Needed for onCreateOptionsMenu to be called, which adds the exit item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ujet_fragment_survey_error, container, false)
        view.setBackgroundColor(ujetStyle().primaryBackgroundColor)

        view.findViewById<TextView>(R.id.title).apply {
            UjetViewStyler.overrideTypeface(ujetStyle(), this)
            UjetViewStyler.stylePrimaryText(ujetStyle(), this)
        }

        view.findViewById<TextView>(R.id.description).apply {
            UjetViewStyler.overrideTypeface(ujetStyle(), this)
            UjetViewStyler.styleSecondaryText(ujetStyle(), this)
        }

        val resendButton = view.findViewById<FancyButton>(R.id.ujet_survey_resend).apply {
            UjetViewStyler.stylePrimaryButton(ujetStyle(), this)
            setOnClickListener {
                // The presenter's errorType is the value read from the arguments, so the button's
                // action is fixed for the life of the presenter.
                when (presenter.errorType) {
                    SurveyErrorType.SURVEY_DEFLECTION -> presenter.view.showSurvey()
                    SurveyErrorType.ERROR_GENERIC -> {
                        // Send the stored survey answers again
                        presenter.view.setLoading(true)
                        val rate = presenter.localRepository.rateRepository.rate
                        // A request is made only when a rate is stored; it carries that rate's
                        // signature and id with the presenter's answers cast to HashMap.
                        if (rate != null) {
                            presenter.useCaseHandler.execute(
                                    presenter.sendSurvey,
                                    SendSurveyUseCase.RequestValues(
                                            rate.signature,
                                            rate.id,
                                            presenter.answers as HashMap<Int, String>),
                                    SendSurveyCallback(presenter))
                        }
                    }
                    else -> presenter.onClose()
                }
            }
        }
        // Kept in the field so that setLoading can toggle it when the presenter calls back.
        this.resendButton = resendButton

        view.findViewById<FancyButton>(R.id.ujet_survey_skip).apply {
            UjetViewStyler.styleInvertedButton(ujetStyle(), this)
            setOnClickListener { presenter.onClose() }
        }

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) = inflater.inflate(R.menu.ujet_menu_exit, menu)

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ujet_menu_item_exit -> {
                presenter.onClose()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showSurvey() {
        // The presenter may call back after the fragment is detached; navigation needs an added
        // fragment.
        if (!isAdded) {
            return
        }

        FragmentNavigator.navigateTo(this, SurveyFragment(), "SurveyFragment")
    }

    override fun showSuccess(message: String?) {
        if (!isAdded) {
            return
        }

        FragmentNavigator.navigateTo(this, SurveySuccessFragment().apply {
            // The success screen receives the message under the key extra_message, which may be
            // null.
            arguments = Bundle().apply { putString("extra_message", message) }
        }, "SurveySuccessFragment")
    }

    /**
     * Returns Unit when no listener is set, for example after onDestroy.
     */
    override fun onClose() = listener?.onSurveyClose() ?: Unit

    override fun setLoading(isLoading: Boolean) {
        // Disabling the button while loading blocks repeated sends of the same survey.
        resendButton?.isEnabled = !isLoading
        resendButton?.setIndicatorVisible(isLoading)
    }

    override fun isAttached() = isAdded

    override fun onDestroy() {
        // Both references are dropped so that later presenter callbacks do not reach the activity
        // or the old button.
        listener = null
        resendButton = null
        super.onDestroy()
    }

    companion object {
        /**
         * The error type for displaying an error message for this type
         */
        const val SURVEY_ERROR_TYPE = "survey_error_type"
    }

}
