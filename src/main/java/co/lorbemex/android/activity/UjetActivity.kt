/*
 * Hosts the entry screens of a support session and hands off to the call, chat, IVR, survey, CSAT
 * and scheduled-call screens and services. Launch helpers and incoming deep links supply extras or
 * a URI, which parseIntent turns into the nonce, callId, fromDeepLink, ivrMode and newCommState
 * fields. onCreate parses first, then builds the ActivityPresenter from those values, so the order
 * matters. The ActivityRouter methods below show fragments through FragmentNavigator, query
 * running services or finish this activity before starting another one. Fragment tags used when
 * showing screens are the same strings onKeyDown looks up to decide how Back behaves.
 */
package co.lorbemex.android.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.lorbemex.android.ActivityPresenter
import co.lorbemex.android.ActivityRouter
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.CallSettingsStore
import co.lorbemex.android.ChannelType
import co.lorbemex.android.ChatServiceHolder
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.FragmentNavigator
import co.lorbemex.android.LoadingStateFragment
import co.lorbemex.android.Logger2
import co.lorbemex.android.PermissionHelper
import co.lorbemex.android.PreferencesStore
import co.lorbemex.android.R
import co.lorbemex.android.ServiceUtils
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.UjetSession
import co.lorbemex.android.WebViewHelper
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity
import co.lorbemex.android.app.channel.ChannelFragment
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import co.lorbemex.android.clean.presentation.entry.EntryFragment
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment
import co.lorbemex.android.clean.util.VoipAvailability
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.service.UjetInAppIvrCallService
import java.util.Locale

class UjetActivity : BaseActivity(), ActivityRouter {
    companion object {
        /**
         * Used as the root menu id in showMenu, both in the arguments and in the fragment tag.
         */
        const val DEFAULT_ID = 0
        @JvmStatic
        fun launchNewComm(context: Context) {
            val intent = Intent(context, UjetActivity::class.java)
            intent.putExtra("new_comm_state", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchFromExtras(context: Context, extras: Bundle?) {
            if (extras != null) {
                launchWithIvrMode(context, extras.getBoolean("ivr_mode", false))
            } else {
                launchWithIvrMode(context, false)
            }
        }

        @JvmStatic
        fun launchWithIvrMode(context: Context, ivrMode: Boolean) {
            val intent = Intent(context, UjetActivity::class.java)
            intent.putExtra("ivr_mode", ivrMode)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }

    /**
     * Null in these fields means the latest parsed intent did not supply the value; parseIntent
     * clears all of them except ivrMode on each call.
     */
    var nonce: String? = null
    var callId: Int? = null
    var fromDeepLink: Boolean? = null
    var ivrMode: Boolean? = null
    var newCommState: Boolean? = null

    /**
     * Assigned in onCreate; onResume and onNewIntent dereference it and rely on onCreate having
     * run first.
     */
    lateinit var presenter: ActivityPresenter
    lateinit var ujetSession: UjetSession
    /**
     * Created in onCreate and torn down and cleared in onDestroy.
     */
    var voipAvailability: VoipAvailability? = null

    override fun showWebPage() {
        FragmentNavigator.show(this, WebPageFragment(), WebPageFragment.getFragmentTag())
    }

    override fun showPhoneNumberInput() {
        FragmentNavigator.show(
            this,
            PhoneNumberInputFragment.createDefault(),
            "PhoneNumberInputFragment"
        )
    }

    override fun showPsa() {
        // This tag must match the lookup in onKeyDown so Back is routed to the PSA screen.
        FragmentNavigator.show(this, PsaFragment(), "PSA Fragment")
    }

    override fun showChannel() {
        val fragment: Fragment = ChannelFragment()
        val bundle = Bundle()
        bundle.putBoolean("fetch_menu_details", true)
        fragment.arguments = bundle
        FragmentNavigator.show(this, fragment, "ChannelFragment")
    }

    /**
     * On API 31 and later, a missing READ_PHONE_STATE grant (unless the configuration skips the
     * request) triggers a request with code 1 and an early return. onRequestPermissionsResult
     * calls this method again on grant, and the second pass goes on to start IVR. A denial leaves
     * the activity where it is.
     */
    override fun checkPermissionAndStartIvr() {
        // From API 31 on, READ_PHONE_STATE is requested before starting IVR unless skipped by settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val skipPermissionRequest = UjetProviders.provideConfiguration().skipPermissionRequest
            val needsPermissionRequest = !skipPermissionRequest &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED

            if (needsPermissionRequest) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.READ_PHONE_STATE), 1
                )
                return
            }
        }
        // The IVR service starts only when a call id is known, but the IVR activity opens and this
        // activity finishes either way.
        callId?.let { UjetInAppIvrCallService.Companion().start(this, InAppIvrCallArgs(it)) }
        UjetInAppIvrActivity.start(this)
        finish()
    }

    /**
     * Returns true in two cases: a URI with a positive call_id and a non-null nonce, or extras
     * with a positive pstn_call_id. For example, ?call_id=42&nonce=n1 gives callId 42 and
     * fromDeepLink true, while call_id=x7 turns into 0 and fails. ivrMode is kept from the
     * previous intent when the new one lacks the extra.
     */
    fun parseIntent(intent: Intent?): Boolean {
        nonce = null
        callId = null
        fromDeepLink = null
        newCommState = null
        if (intent == null) {
            return false
        }
        if (intent.hasExtra("ivr_mode")) {
            ivrMode = intent.getBooleanExtra("ivr_mode", false)
        }
        if (intent.hasExtra("new_comm_state")) {
            newCommState = intent.getBooleanExtra("new_comm_state", false)
        }

        var parsed = false
        if (intent.data != null) {
            // This stays true even when the URI fails to parse, unless the pstn_call_id fallback
            // below succeeds and sets it to false.
            fromDeepLink = true

            val data: Uri = intent.data!!
            val nonce = data.getQueryParameter("nonce")
            val callIdStr = data.getQueryParameter("call_id")
            // Missing or non-numeric call_id becomes 0, which the positive check rejects.
            val callId = callIdStr?.toIntOrNull() ?: 0
            parsed = callId > 0 && nonce != null
            if (parsed) {
                this.callId = callId
                this.nonce = nonce
            }
        }

        if (!parsed) {
            val extras = intent.extras
            // The pstn path leaves nonce null, and onNewIntent relies on that to tell the two
            // paths apart.
            val pstnCallId = extras?.getInt("pstn_call_id", 0) ?: 0
            var parsedPstnCallId = extras != null && pstnCallId > 0
            if (parsedPstnCallId) {
                this.callId = pstnCallId
                fromDeepLink = false
            }
            if (!parsedPstnCallId) {
                return false
            }
        }
        return true
    }

    /**
     * Finishes before starting the foreground call service, which receives the id under call_id.
     */
    override fun startCallService(callId: Int) {
        finish()
        val intent = Intent(this, UjetCallService::class.java)
        intent.putExtra("call_id", callId)
        ContextCompat.startForegroundService(this, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(ujetStyle().colorPrimary)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(
                getString(R.string.ujet_greeting_navigation_title).uppercase(Locale.getDefault())
            )
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        window.statusBarColor = ujetStyle().colorPrimaryDark

        ujetSession = UjetProviders.getSession(this)

        // Parse intent data
        val parsed = parseIntent(intent)
        // Only the deep-link path has a nonce, so the session is reset and rewritten only for it;
        // a pstn call id goes to the presenter without touching the session.
        if (parsed && callId != null && nonce != null) {
            ujetSession.reset()
            ujetSession.setCall(callId!!, nonce!!)
            ujetSession.commit()
        }

        // Receives callId, fromDeepLink, ivrMode and newCommState by value, so later intents must
        // push changes through updateCall and the ivrMode setter.
        presenter = ActivityPresenter(
            this, UjetProviders.getCallRepository(this),
            LocalRepository.getInstance(this, UjetProviders.provideConfiguration()),
            UjetProviders.getArgsRepository(),
            PreferencesStore(UjetProviders.getPreferences(this)),
            CallSettingsStore(UjetProviders.getPreferences(this)),
            UjetProviders.getPushEventProvider(this), callId, fromDeepLink, ivrMode, newCommState
        )

        // Clears these shared static holders each time the activity is created.
        WebViewHelper.enabled = false
        ChatServiceHolder.chatService = null

        val ujetContext = UjetProviders.provideApiManager(this)
        // Its checks run on the executor from UjetProviders; the activity reference it holds is
        // dropped in onDestroy.
        voipAvailability = VoipAvailability(
            this,
            ujetContext,
            UjetProviders.getExecutorProvider().executor
        )
        voipAvailability?.runAllTests()
    }

    override fun onDestroy() {
        // Nulls every reference the object holds and detaches its WebView from any parent, so
        // neither this activity nor its views stay reachable through the object after destruction.
        voipAvailability?.let { vip ->
            vip.activity = null
            vip.ujetContext = null
            vip.executor = null
            if (vip.webView?.parent is ViewGroup)
                (vip.webView?.parent as ViewGroup).removeView(vip.webView)
            vip.webView = null
            vip.listener = null

            voipAvailability = null
        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the first Back event of a key repeat is handled, and it is consumed. The priority
        // is: a loading screen finishes the activity, then the email screen, then the PSA screen,
        // otherwise the back stack is popped. Repeated events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {
            // Allow propagate the event to fragment, if has focused on EmailFragment
            val fragmentManager = supportFragmentManager
            val emailFragment = fragmentManager.findFragmentByTag("EmailFragment")
            val psaFragment = fragmentManager.findFragmentByTag("PSA Fragment")
            val loadingFragment = fragmentManager.findFragmentByTag("LoadingStateFragment")
            if (loadingFragment != null) {
                finish()
            } else if (emailFragment != null) {
                (emailFragment as EmailFragment).handleKeyDown(keyCode)
            } else if (psaFragment != null) {
                val fragment = psaFragment as PsaFragment
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    fragment.onExitRequested(false)
                }
            } else {
                navigateBack()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent that does not parse changes nothing here, including ivrMode.
        val parsed = parseIntent(intent)

        if (parsed) {
            val callId = callId
            // Deep-link branch: rewrites the session and updates the presenter with fromDeepLink
            // forced to true.
            if (callId != null && nonce != null) {
                ujetSession.reset()
                ujetSession.setCall(callId, nonce!!)
                ujetSession.commit()
                with(presenter) {
                    updateCall(callId, true)
                    // IVR starts only while this activity is neither finishing nor destroyed and
                    // no IVR service is already running.
                    if (router.isActive() && !router.isIvrServiceRunning()) {
                        router.checkPermissionAndStartIvr()
                    }
                }
            }
            val fromDeepLink = fromDeepLink
            // pstn branch: nonce is null and fromDeepLink is false, so the call is updated without
            // resetting the session.
            if (callId != null && nonce == null && fromDeepLink != null) {
                with(presenter) {
                    updateCall(callId, fromDeepLink)
                    if (router.isActive() && !router.isIvrServiceRunning()) {
                        router.checkPermissionAndStartIvr()
                    }
                }
            }
            // This may be a value kept from an earlier intent, because parseIntent does not clear
            // ivrMode.
            val ivrMode = ivrMode
            if (ivrMode != null) {
                presenter.ivrMode = ivrMode
            }
        }
    }

    override fun showEntry() {
        FragmentNavigator.show(this, EntryFragment(), "EntryFragment")
    }

    override fun showMenu(isFaqFlow: Boolean) {
        val fragment: Fragment = MenuFragment()
        val id = DEFAULT_ID
        val bundle = Bundle()
        bundle.putInt("menu_id", id)
        bundle.putBoolean("faq_status", isFaqFlow)
        bundle.putBoolean("fetch_audible_messages", true)
        fragment.arguments = bundle
        // With DEFAULT_ID the tag always names the root menu.
        FragmentNavigator.show(this, fragment, MenuFragment.getFragmentTag(id))
    }

    override fun showChannelLoading(channel: ChannelType) {
        val fragment = LoadingStateFragment()
        val bundle = Bundle()
        bundle.putString("channel_type", channel.name)
        bundle.putBoolean("fetch_menu_details", true)
        fragment.arguments = bundle
        // The tag is what onKeyDown looks for, so Back during loading finishes the activity.
        FragmentNavigator.show(this, fragment, "LoadingStateFragment")
    }

    override fun showSurvey() {
        finish()
        val intent = Intent(this, UjetSurveyActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // The original launch extras travel along under ujet_activity_extras.
        if (getIntent().extras != null) {
            intent.putExtra("ujet_activity_extras", getIntent().extras)
        }
        startActivity(intent)
    }

    override fun showChat() {
        // Finishes before the check, so a missing chat service closes this screen without opening
        // chat.
        finish()
        if (!ServiceUtils.isServiceRunning(this, UjetChatService::class.java)) {
            Logger2.warn("Try to start chat activity without chat service")
            return
        }
        val intent = Intent(this, UjetChatActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    override fun showScheduledCall() {
        finish()

        val intent = Intent(this, UjetScheduledCallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        if (getIntent().extras != null) {
            intent.putExtra("ujet_activity_extras", getIntent().extras)
        }
        startActivity(intent)
    }

    override fun isBackStackEmpty(): Boolean {
        return supportFragmentManager.backStackEntryCount == 0
    }

    override fun isChatServiceRunning(): Boolean {
        return ServiceUtils.isServiceRunning(this, UjetChatService::class.java)
    }

    override fun showCsat() {
        finish()
        val intent = Intent(this, UjetCsatActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        if (getIntent().extras != null) {
            intent.putExtra("ujet_activity_extras", getIntent().extras)
        }
        startActivity(intent)
    }

    override fun stopIvrService() {
        val ivrIntent = Intent(this, UjetInAppIvrCallService::class.java)
        stopService(ivrIntent)
    }

    override fun onEmpty() {
        // ignored
    }

    override fun resetCallState() {
        // Call id 0 with a null nonce, which are the same values parseIntent treats as "no call".
        ujetSession.setCall(0, null)
    }

    override fun isActive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    override fun showCall() {
        finish()
        val intent = Intent(this, UjetCallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    override fun onBackPressed() {
        navigateBack()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 matches the READ_PHONE_STATE request made in checkPermissionAndStartIvr; only a
        // grant retries.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissionAndStartIvr()
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter refreshes on every resume, before any permission request from
        // PermissionHelper is made.
        presenter.refresh()

        if (!PermissionHelper.hasPermission(this)) {
            PermissionHelper.requestPermission(this)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        navigateBack()
        return true
    }

    override fun isIvrServiceRunning(): Boolean {
        return ServiceUtils.isServiceRunning(this, UjetInAppIvrCallService::class.java)
    }

    fun navigateBack() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager == null) {
            finish()
        } else {
            // With two entries Back pops to one; with one or none the activity finishes instead of
            // popping the last entry.
            if (fragmentManager.backStackEntryCount > 1) {
                fragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    override fun isEmpty(): Boolean {
        return FragmentNavigator.isEmpty(this)
    }

    override fun isCallServiceRunning(): Boolean {
        return ServiceUtils.isServiceRunning(this, UjetCallService::class.java)
    }

    override fun updateActionBarTitle(title: String?): Boolean {
        // When the base class accepts the update, the bar shows the upper-cased greeting title
        // rather than the passed title.
        return if (super.updateActionBarTitle(title)) {
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(
                    getString(R.string.ujet_greeting_navigation_title).uppercase(
                        Locale.getDefault()
                    )
                )
            }
            true
        } else {
            false
        }
    }
}
