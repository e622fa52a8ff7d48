/*
 * Collects and validates the caller's phone number before a call is placed, acting as the view for
 * a PhoneNumberPresenter that onCreate builds from the fragment arguments and providers.
 * onCreateView sets up the layout, styling and view references. A text watcher then reformats each
 * edit, pushes the number into the presenter and enables the next button only when libphonenumber
 * judges the number valid. Region picks and recording-confirmation answers return as fragment
 * results under one request key and are told apart by a request code. The presenter calls back
 * through the PhoneNumberView methods to show dialogs, navigate, finish the activity or open CSAT
 * and survey screens, and most of these first check that the fragment is still added.
 */
package co.lorbemex.android.app.call.phonenumber

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import co.lorbemex.android.ActivityHelper
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.CallFlow
import co.lorbemex.android.CompanyNameProvider
import co.lorbemex.android.DelayedDeflectedEvent
import co.lorbemex.android.DeflectionInfoFactory
import co.lorbemex.android.DeflectionPayloadFactory
import co.lorbemex.android.EventRequest
import co.lorbemex.android.FragmentNavigator
import co.lorbemex.android.GetPhoneNumberUseCase
import co.lorbemex.android.InformInAppIvrCallMenuIdUseCase
import co.lorbemex.android.Logger2
import co.lorbemex.android.PhoneNumberPresenter
import co.lorbemex.android.PhoneNumberView
import co.lorbemex.android.R
import co.lorbemex.android.RescheduleCallback
import co.lorbemex.android.SavePhoneNumberUseCase
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.app.call.regionCode.RegionCodeFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.clean.entity.device.PhoneNumber
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import com.google.i18n.phonenumbers.NumberParseException
import java.util.Date

/**
 * Needs a no-argument constructor so the framework can recreate it. All input arrives through the
 * arguments bundle that the companion factories write and onCreate reads back under the same keys.
 */
internal class PhoneNumberInputFragment @Keep constructor() : BaseFragment(), PhoneNumberView {

    /**
     * @suppress
     */
    companion object {

        /**
         * Builds arguments with the in-app IVR create type and a null deflection type and
         * scheduled date. No "ivr_phone_number" or "skip_button_visibility" keys are written, so
         * onCreate reads them back as null and false.
         */
        fun createDefault(): PhoneNumberInputFragment {
            val args = Bundle().apply {
                putString("call_create_type", CallCreateType.InAppIvrCall.name)
                putString("phone_deflection_type", null)
                putSerializable("scheduled_date", null)
            }
            return PhoneNumberInputFragment().apply {
                arguments = args
            }
        }

        /**
         * Like createDefault, but also carries an IVR phone number, the skip-button flag and a
         * deflection type. The create type is still InAppIvrCall, so onCreateView picks the IVR
         * layout.
         */
        fun createForInAppIvr(
          ivrPhoneNumber: String?,
          skipButtonVisibility: Boolean,
          phoneDeflectionType: String?
        ): PhoneNumberInputFragment {
            val args = Bundle().apply {
                putString("call_create_type", CallCreateType.InAppIvrCall.name)
                putString("ivr_phone_number", ivrPhoneNumber)
                putBoolean("skip_button_visibility", skipButtonVisibility)
                putString("phone_deflection_type", phoneDeflectionType)
            }
            return PhoneNumberInputFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Null until onCreate runs to its end. Every use goes through a safe call, so actions taken
     * before creation, or after an early return in onCreate, do nothing.
     */
    @JvmField internal var presenter: PhoneNumberPresenter? = null

    /**
     * These view references are filled by bindViews and inflateInAppIvrView and cleared in
     * onDestroyView. All setters use safe calls, so they do nothing while no view exists.
     */
    private var nextButton: FancyButton? = null
    private var skipAndCallButton: FancyButton? = null
    private var disclaimerView: TextView? = null
    private var countryCodeView: TextView? = null
    private var phoneNumberEditText: EditText? = null

    /**
     * Parsed from the "call_create_type" argument with valueOf. It chooses the layout and decides
     * whether finishInAppIvr is called on back, next and call.
     */
    private var callCreateType: CallCreateType? = null

    private var skipButtonVisibility: Boolean = false
    private var phoneDeflectionType: String? = null

    /**
     * The country code text and its icon share this listener, so a tap on either opens the region
     * picker.
     */
    private val countryCodeClickListener = View.OnClickListener { v -> onCountryCodeClicked(v) }

    /**
     * One instance lasts for the fragment's life, so onPause removes exactly the listener that
     * onResume added and repeated resumes never stack duplicates.
     */
    private val phoneNumberTextWatcher = PhoneNumberTextWatcher()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an activity or arguments the presenter cannot be built, so the fragment ends the
        // host activity and presenter stays null.
        val activity = activity
        if (activity == null) {
            finish()
            return
        }

        if (arguments == null) {
            Logger2.error("Call create type doesn't exists")
            finish()
            return
        }

        // valueOf throws IllegalArgumentException if the string names no CallCreateType constant.
        // A missing key returns without finishing and leaves presenter null.
        val callCreateType = arguments?.getString("call_create_type") ?: return
        this.callCreateType = CallCreateType.valueOf(callCreateType)

        val phoneNumber = arguments?.getString("ivr_phone_number")
        // getBoolean yields false for an absent key, which matches createDefault, since that
        // factory never writes this key.
        skipButtonVisibility = arguments?.getBoolean("skip_button_visibility") ?: false
        phoneDeflectionType = arguments?.getString("phone_deflection_type")
        // The safe cast turns a missing or non-Date value into null, which onNextButtonClicked
        // treats as no scheduled time.
        val scheduledDate = arguments?.getSerializable("scheduled_date") as? Date
        val context = ujetContext()
        val localRepository = LocalRepository.getInstance(
          activity, UjetProviders.provideRepositoryDependency()
        )
        val apiManager = apiManager()
        val createType = this.callCreateType ?: return
        val useCaseHandler = UjetProviders.provideUseCaseHandler()
        val savePhoneNumberUseCase = SavePhoneNumberUseCase(UjetProviders.providePhoneNumberStore(activity))
        val getPhoneNumberUseCase = GetPhoneNumberUseCase(UjetProviders.providePhoneNumberStore(activity))
        val getCompanyUseCase = UjetProviders.provideGetCompanyUseCase(activity)
        val getSelectedMenuId = UjetProviders.provideGetSelectedMenuId(activity)
        val getSelectedMenu = UjetProviders.provideGetSelectedMenu(activity)
        val getEndUser = UjetProviders.provideGetEndUser(activity)
        val chooseLanguageUseCase = UjetProviders.provideChooseLanguage(activity)
        val informInAppIvrCallMenuIdUseCase = InformInAppIvrCallMenuIdUseCase(
            UjetProviders.provideInAppIvrMenuRepository(activity)
        )

        // The fragment passes itself as the PhoneNumberView, so the presenter's view property used
        // throughout this class is this same fragment.
        presenter = PhoneNumberPresenter(
            activity,
            context,
            localRepository,
            apiManager,
            createType,
            phoneNumber,
            phoneDeflectionType,
            scheduledDate,
            this,
            useCaseHandler,
            savePhoneNumberUseCase,
            getPhoneNumberUseCase,
            getCompanyUseCase,
            getSelectedMenuId,
            getSelectedMenu,
            getEndUser,
            chooseLanguageUseCase,
            informInAppIvrCallMenuIdUseCase
        )

        // Registered in onCreate with this fragment as lifecycle owner, so results posted while
        // the fragment is stopped are delivered once it is started again.
        registerRegionCodeListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // IVR calls get their own layout. Every other create type uses the generic layout, with
        // the description hidden and the disclaimer hidden until the presenter calls
        // setDisclaimerVisible(true).
        val view = if (callCreateType == CallCreateType.InAppIvrCall) {
            inflateInAppIvrView(inflater, container)
        } else {
            inflater.inflate(R.layout.ujet_fragment_phone_number_input, container, false).also {
                UjetViewStyler.styleFragmentBottomBackground(ujetStyle(), it)

                val titleView = it.findViewById<TextView>(R.id.title_view)
                UjetViewStyler.overrideTypeface(ujetStyle(), titleView)
                UjetViewStyler.stylePrimaryText(ujetStyle(), titleView)
                titleView.text = getString(R.string.ujet_ask_phone_number_title)

                it.findViewById<View>(R.id.description).visibility = View.GONE

                disclaimerView = it.findViewById(R.id.disclaimer)
                setDisclaimerVisible(false)

                bindViews(it)
            }
        }

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Exit ends the host activity when the fragment is still attached, then calls
            // finishInAppIvr whatever the create type.
            item.itemId == R.id.ujet_menu_item_exit -> {
                presenter?.apply {
                    if (view.isFragmentAttached()) {
                        view.finish()
                    }
                    finishInAppIvr()
                }
                true
            }
            item.itemId == android.R.id.home -> {
                // When a fragment tagged "LoadingStateFragment" is present in the same manager,
                // back ends the whole activity instead of popping the stack.
                if (parentFragmentManager.findFragmentByTag("LoadingStateFragment") != null) {
                    //Dont go back screen if the loading is in process
                    finish()
                } else {
                    presenter?.apply {
                        if (view.isFragmentAttached()) {
                            view.navigateBack()
                        }
                        if (callCreateType == CallCreateType.InAppIvrCall) {
                            finishInAppIvr()
                        }
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items that other menus put there, so only the exit menu's items are
        // inflated into it here.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onPause() {
        // Removing the watcher pairs with onResume re-adding it. The keyboard is then hidden only
        // if the edit text has a window token.
        phoneNumberEditText?.removeTextChangedListener(phoneNumberTextWatcher)

        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val windowToken = phoneNumberEditText?.windowToken
        if (windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0)
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (isAdded) {
            val appCompatActivity = activity as? BaseActivity
            appCompatActivity?.supportActionBar?.apply {
                title = getString(R.string.ujet_common_support).uppercase()
                setDisplayHomeAsUpEnabled(true)
            }
        }

        // resume() runs before the watcher is attached, so any text it writes through
        // setPhoneNumber does not pass through afterTextChanged.
        presenter?.resume()

        phoneNumberEditText?.addTextChangedListener(phoneNumberTextWatcher)
    }

    /**
     * Dropping the references here keeps the fragment from holding views after its view hierarchy
     * is destroyed. onCreateView binds them again if the view is recreated.
     */
    override fun onDestroyView() {
        nextButton = null
        skipAndCallButton = null
        disclaimerView = null
        countryCodeView = null
        phoneNumberEditText = null

        super.onDestroyView()
    }

    override fun setDisclaimerVisible(visible: Boolean) {
        // Styling is reapplied on every call, visible or not. The IVR layout never sets
        // disclaimerView, so there this does nothing.
        disclaimerView?.apply {
            UjetViewStyler.overrideTypeface(ujetStyle(), this)
            UjetViewStyler.styleSecondaryText(ujetStyle(), this)
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setCountryCode(countryCode: String) {
        countryCodeView?.text = countryCode
    }

    override fun setPhoneNumber(phoneNumber: String) {
        // setText fires the watcher when it is attached, so the text is reformatted and validation
        // runs again.
        phoneNumberEditText?.setText(phoneNumber)
    }

    private fun inflateInAppIvrView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.ujet_fragment_phone_number_input_in_app_ivr, container, false).also {
            UjetViewStyler.styleFragmentBottomBackground(ujetStyle(), it)

            val titleView = it.findViewById<TextView>(R.id.title_view)
            UjetViewStyler.overrideTypeface(ujetStyle(), titleView)
            UjetViewStyler.stylePrimaryText(ujetStyle(), titleView)
            titleView.isAllCaps = true
            titleView.setText(R.string.ujet_ask_phone_number_title_lite)

            bindViews(it)

            // Must run after bindViews, because phoneNumberEditText is only assigned there.
            phoneNumberEditText?.typeface = ujetStyle().typeFace

            // The button may be absent from the layout. Clicking it goes to onCallButtonClicked,
            // which skips the number checks and saving done by the next button.
            skipAndCallButton = it.findViewById<FancyButton?>(R.id.skip_and_call_button)?.apply {
                UjetViewStyler.styleFlatButton(ujetStyle(), this)
                visibility = if (skipButtonVisibility) View.GONE else View.VISIBLE
                setOnClickListener { onCallButtonClicked(this, it) }
            }

            val descriptionView = it.findViewById<TextView>(R.id.description)
            UjetViewStyler.overrideTypeface(ujetStyle(), descriptionView)
            UjetViewStyler.styleSecondaryText(ujetStyle(), descriptionView)
        }
    }

    private fun bindViews(view: View) {
        // The next button starts disabled. The text watcher enables it once the typed number
        // parses as valid, and showErrorDialog or a cancelled confirmation turns it back on.
        nextButton = view.findViewById<FancyButton?>(R.id.next_button)?.apply {
            isEnabled = false
            setOnClickListener { onNextButtonClicked(this, it) }
            UjetViewStyler.stylePrimaryButton(ujetStyle(), this)
        }

        countryCodeView = view.findViewById<TextView?>(R.id.country_code)?.apply {
            UjetViewStyler.overrideTypeface(ujetStyle(), this)
            UjetViewStyler.stylePrimaryText(ujetStyle(), this)
            setOnClickListener(this@PhoneNumberInputFragment.countryCodeClickListener)
        }

        // Unlike the nullable lookups, this and the lookups below it call straight through. Both
        // layouts must therefore contain country_code_icon, phone_number_under_bar,
        // phone_number_boundary and phone_number_layout.
        view.findViewById<ImageView>(R.id.country_code_icon).apply {
            setColorFilter(ujetStyle().colorPrimary)
            setOnClickListener(this@PhoneNumberInputFragment.countryCodeClickListener)
        }

        phoneNumberEditText = view.findViewById<EditText?>(R.id.phone_number)?.apply {
            UjetViewStyler.stylePrimaryEditText(ujetStyle(), this)
        }

        view.findViewById<View>(R.id.phone_number_under_bar).apply {
            setBackgroundColor(ujetStyle().colorPrimary)
        }

        // Tapping the area around the field focuses it and shows the keyboard.
        view.findViewById<View>(R.id.phone_number_boundary).setOnClickListener { focusPhoneNumberInput(it) }
        view.findViewById<LinearLayout>(R.id.phone_number_layout).apply {
            setBackgroundColor(ujetStyle().pickerBackgroundColor)
        }
    }

    /**
     * Both buttons are disabled and the next button's spinner is shown before the call starts, so
     * a second tap has no effect.
     */
    fun onCallButtonClicked(callButton: FancyButton, v: View) {
        nextButton?.apply {
            isEnabled = false
            setIndicatorVisible(true)
        }

        callButton.isEnabled = false

        presenter?.apply {
            if (callCreateType == CallCreateType.InAppIvrCall) {
                finishInAppIvr()
            }
            // callRequester is nullable, so no call starts when the presenter has none.
            callRequester?.startCall(null, phoneDeflectionType, scheduledDate)
        }
    }

    /**
     * There are three outcomes. A scheduled time already past shows a reschedule dialog. A
     * non-empty number is saved, then either recording consent is asked or the call is placed. An
     * empty number shows the invalid-number dialog. The buttons are disabled first, and
     * showErrorDialog turns the next button back on.
     */
    private fun onNextButtonClicked(nextButton: FancyButton?, v: View) {
        nextButton?.isEnabled = false
        nextButton?.setIndicatorVisible(true)
        skipAndCallButton?.isEnabled = false

        presenter?.apply {
            // Example: a date one minute in the past makes before(Date()) true, so the reschedule
            // dialog appears and nothing is saved or placed.
            if (scheduledDate != null && scheduledDate!!.before(Date())) {
                val title = context.getString(R.string.ujet_schedule_time_error_title)
                val message = context.getString(R.string.ujet_schedule_time_error_message)
                val confirmButtonMessage = context.getString(R.string.ujet_common_reschedule)
                view.showErrorDialog(title, message, confirmButtonMessage, RescheduleCallback(this))
            } else if (!phoneNumber.isNullOrEmpty()) {
                // The calling code, number and region are all needed to build the PhoneNumber that
                // is stored.
                val callingCode = countryCallingCode ?: return
                val number = phoneNumber ?: return
                val region = regionCode ?: return
                val request = SavePhoneNumberUseCase.Request(PhoneNumber(callingCode, number, region))
                useCaseHandler.execute(
                    savePhoneNumberUseCase,
                    request)

                // Recording consent is asked only for scheduled calls, and only when the
                // presenter's shouldAskRecording is true. The answer returns through
                // onRegionCodeResult with request code 1005.
                if (view.isFragmentAttached()) {
                    if (callCreateType == CallCreateType.Scheduled
                            && shouldAskRecording) {
                        view.showRecordConfirmationDialog()
                    } else {
                        // Otherwise the permission is reported as not asked before the call is
                        // placed with the calling code and number.
                        view.handleRecordingPermission("recording_permission_not_asked")
                        placeCall(countryCallingCode ?: return, phoneNumber ?: return, phoneDeflectionType)
                        if (callCreateType == CallCreateType.InAppIvrCall) {
                            finishInAppIvr()
                        }
                    }
                }
            } else {
                view.showErrorDialog(
                    errorMessage = context.getString(R.string.ujet_ask_phone_number_invalid_message)
                )
            }
        }
    }

    private fun onCountryCodeClicked(v: View) {
        // Goes through the presenter's view, which is this fragment. It does nothing when the
        // presenter is null or the fragment is detached.
        if (presenter?.view?.isFragmentAttached() == true) {
            presenter?.view?.openRegionCodePicker()
        }
    }

    /**
     * Receives every result posted under the "PhoneNumberInputFragment" key. Request code 9 is the
     * value openRegionCodePicker gives the picker, and 1005 is the value
     * showRecordConfirmationDialog gives the dialog.
     */
    fun onRegionCodeResult(requestKey: String, result: Bundle) {
        if ("PhoneNumberInputFragment" == requestKey) {
            val requestCode = result.getInt("request_code")
            val resultCode = result.getInt("result_code")
            when (requestCode) {
                9 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val regionCode = result.getString("region_code")
                        presenter?.apply {
                            this.regionCode = regionCode
                            // The calling code is derived from the region; for example, "US" gives
                            // 1, stored as "1". The number is set to null before
                            // refreshPhoneNumber runs.
                            countryCallingCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).toString()
                            phoneNumber = null
                            refreshPhoneNumber()
                        }
                    }
                }
                1005 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // The first button is the "yes" text and the second the "no" text passed
                        // in showRecordConfirmationDialog, mapping to recording enabled or
                        // disabled.
                        if (result.getBoolean("extras_first_button_clicked", false)) {
                            presenter?.setRecordingEnabled(true)
                        } else if (result.getBoolean("extras_second_button_clicked", false)) {
                            presenter?.setRecordingEnabled(false)
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        nextButton?.setIndicatorVisible(false)
                        nextButton?.isEnabled = true
                    }
                }
            }
        }
    }

    private fun focusPhoneNumberInput(v: View?) {
        phoneNumberEditText?.apply {
            requestFocus()
            // Puts the cursor at the end of any existing text.
            setSelection(length())

            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, 0)
        }
    }

    private fun registerRegionCodeListener() {
        // The same key is handed to the region picker and the confirmation dialog. The lifecycle
        // owner removes this listener when the fragment is destroyed.
        parentFragmentManager.setFragmentResultListener("PhoneNumberInputFragment", this) { requestKey, result ->
            onRegionCodeResult(requestKey, result)
        }
    }

    /**
     * Ends the host activity, not just this fragment.
     */
    override fun finish() {
        activity?.finish()
    }

    override fun isFragmentAttached(): Boolean {
        return isAdded
    }

    override fun hideKeyboard() {
        // Uses the fragment root view's token and returns quietly when the view is gone.
        val token = view?.windowToken ?: return
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(token, 0)
    }

    override fun navigateBack() {
        // Example: with backStackEntryCount 2 the top entry is popped, and with 1 the activity
        // finishes.
        if (parentFragmentManager.backStackEntryCount > 1) {
            parentFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun openRegionCodePicker() {
        // The request key and code 9 set here must match what onRegionCodeResult checks.
        val regionCodeFragment = RegionCodeFragment().apply {
            arguments = bundleOf(
                "args_request_key" to "PhoneNumberInputFragment",
                "args_request_code" to 9)
        }

        FragmentNavigator.navigateTo(this, regionCodeFragment, "RegionCodeFragment")
    }

    override fun setPhoneNumberHint(phoneNumberHint: String) {
        phoneNumberEditText?.hint = phoneNumberHint
    }

    override fun setNextButtonEnabled(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    override fun openCsat() {
        // Does nothing if the activity is gone or the fragment is not added. Otherwise
        // resetActivityStack runs before the launcher starts, and openSurvey follows the same
        // order.
        val activity = activity ?: return
        if (!isAdded) return

        ActivityHelper.resetActivityStack(activity)
        UjetCsatActivity.launcher.start(activity)
    }

    override fun openSurvey() {
        val activity = activity ?: return
        if (!isAdded) return

        ActivityHelper.resetActivityStack(activity)
        UjetSurveyActivity.launcher.start(activity)
    }

    override fun handleRecordingPermission(recordingPermission: String) {
        val activity = activity ?: return
        if (!isAdded) return

        // Forwards the string to CallFlow with the application context, not the activity.
        CallFlow.onRecordingPermission(recordingPermission, activity.applicationContext)
    }

    override fun showRecordConfirmationDialog() {
        val activity = activity ?: return
        if (!isAdded) return

        // The company name is filled into the string resource, then the HTML in it is parsed and
        // reduced to plain text.
        val description = HtmlCompat.fromHtml(getString(R.string.ujet_ask_to_record_description,
                CompanyNameProvider.getCompanyName(activity.applicationContext)),
                HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        // The request key and code 1005 must match the onRegionCodeResult branch that reads which
        // button was clicked.
        ConfirmationDialogFragment.factory.newInstance(
                "PhoneNumberInputFragment",
                1005,
                getString(R.string.ujet_channel_title),
                description,
                getString(R.string.ujet_common_yes),
                getString(R.string.ujet_common_no)
        ).show(parentFragmentManager, "Confirmation Dialog Fragment")
    }

    override fun showScheduleConfirmation(eventCode: Int, deflectionType: String?) {
        // The deflected event is sent only when a deflection type is given. The confirmation
        // dialog is shown in either case.
        if (!isAdded) return

        val activity = activity
        if (activity != null && isAdded && !deflectionType.isNullOrEmpty()) {
            val eventManager = UjetProviders.provideDeflectedEventManager(activity)
            val request = EventRequest.Deflected(
                DeflectionPayloadFactory.create(
                    DeflectionInfoFactory.create(eventManager.channel, eventManager.version, eventCode, deflectionType)
                )
            )
            // When the manager is not yet connected, the event is posted once, 1000 ms later, on
            // the main looper.
            if (eventManager.isConnected) {
                eventManager.send(request)
            } else {
                // Try again once the manager had time to connect
                MainLooper.postDelayed(DelayedDeflectedEvent(eventManager, request), 1000L)
            }
        }

        ScheduleConfirmDialogFragment().show(parentFragmentManager, "ScheduleConfirmDialogFragment")
    }

    override fun showErrorDialog(
      title: String?,
      errorMessage: String,
      confirmButtonMessage: String?,
      callback: (() -> Unit)?
    ) {
        if (!isAdded) return

        // Click handlers disable the next button and show its spinner before the presenter runs,
        // and every error dialog undoes that here.
        nextButton?.isEnabled = true
        nextButton?.setIndicatorVisible(false)

        val alertDialogFragment = AlertDialogFragment()
        alertDialogFragment.arguments = Bundle().apply {
            putString("title", title)
            putString("message", errorMessage)
            putString("confirm_button_message", confirmButtonMessage)
            putBoolean("error", true)
        }
        // The callback is handed to the dialog as its dismissCallback; onNextButtonClicked passes
        // a RescheduleCallback here.
        alertDialogFragment.dismissCallback = callback
        alertDialogFragment.show(parentFragmentManager, "AlertDialogFragment")
    }

    /**
     * An inner class, so it can reach the fragment's presenter. Only afterTextChanged does any
     * work.
     */
    private inner class PhoneNumberTextWatcher : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            presenter?.apply {
                val phoneNumber = s.toString()
                // Strips dashes, plus signs, parentheses and whitespace; for example, "(650)
                // 253-0000" becomes "6502530000".
                val phoneNumberDigits = phoneNumber.replace("[-+()\\s]".toRegex(), "")
                if (phoneNumberDigits.isNotEmpty()) {
                    // The formatter is primed with '+' and the calling code so it formats in that
                    // country's style. Each inputDigit returns the whole number formatted so far,
                    // so only the last result is kept.
                    val formatter = phoneNumberUtil.getAsYouTypeFormatter(countryCallingCode)
                    formatter.inputDigit('+')
                    for (c in countryCallingCode.orEmpty().toCharArray()) {
                        formatter.inputDigit(c)
                    }
                    var formatted = ""
                    for (digit in phoneNumberDigits.toCharArray()) {
                        formatted = formatter.inputDigit(digit)
                    }
                    // The "+code" prefix is removed, then dashes and spaces. For example, if the
                    // formatter returned "+1 650-253-0000", this leaves "6502530000".
                    formatted = formatted.replace("+" + countryCallingCode, "")
                    formatted = formatted.replace("[- ]".toRegex(), "")
                    this@PhoneNumberInputFragment.presenter?.apply {
                        this.phoneNumber = formatted
                    }
                } else {
                    this@PhoneNumberInputFragment.presenter?.apply {
                        this.phoneNumber = ""
                    }
                }

                // Writing back through replace re-enters this callback. The comparison means the
                // edit is rewritten only when it differs from the presenter's value.
                val formattedPhoneNumber = this@PhoneNumberInputFragment.presenter?.phoneNumber
                if (formattedPhoneNumber != phoneNumber) {
                    s.replace(0, s.length, formattedPhoneNumber ?: "")
                }
                try {
                    // Parsed against the selected region. A string that cannot be parsed throws,
                    // and the next button stays as it was.
                    val number = phoneNumberUtil.parse(formattedPhoneNumber, regionCode)
                    val isValid = phoneNumberUtil.isValidNumber(number)
                    if (view.isFragmentAttached()) {
                        view.setNextButtonEnabled(isValid)
                    }
                } catch (e: NumberParseException) {
                    // drop this
                }

            }
        }
    }
}
