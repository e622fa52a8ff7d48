/*
 * Runs one voice call session as an Android service. onCreate wires up audio, focus, routing, the
 * sticky notification, the CallController and the remote session. onStartCommand then either loads
 * a call by id or starts one for a menu. Updates from the controller listener, push events and
 * transport state changes all go through handleCallUpdate, which decides whether to fetch audible
 * messages, connect or disconnect the VoIP transport, or save session info, and then reports the
 * status to callListener through handleCallStatus. Voicemail calls step voicemailState from 1 up
 * to 4 across these updates, and onDestroy undoes onCreate and clears stored call data.
 */
package co.lorbemex.android.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import co.lorbemex.android.ActivityCloser
import co.lorbemex.android.AgentCache
import co.lorbemex.android.AudibleMessageManager
import co.lorbemex.android.AudibleMessagesFinishedCallback
import co.lorbemex.android.AudioFocusAbandonTask
import co.lorbemex.android.AudioFocusController
import co.lorbemex.android.AudioRecordingMonitor
import co.lorbemex.android.AudioRouter
import co.lorbemex.android.Call
import co.lorbemex.android.CallAction
import co.lorbemex.android.CallController
import co.lorbemex.android.CallEndReason
import co.lorbemex.android.CallInteractor
import co.lorbemex.android.CallSessionTracker
import co.lorbemex.android.CallStatus
import co.lorbemex.android.CallStatusListener
import co.lorbemex.android.CallTokenRefresher
import co.lorbemex.android.CallTransportLogger
import co.lorbemex.android.CoroutineScopes
import co.lorbemex.android.GetMenuUseCase
import co.lorbemex.android.GetSelectedMenuIdUseCase
import co.lorbemex.android.HostListener
import co.lorbemex.android.InCallState
import co.lorbemex.android.Logger2
import co.lorbemex.android.LoggingExceptionHandler
import co.lorbemex.android.MenuEventData
import co.lorbemex.android.NetworkMonitor
import co.lorbemex.android.PlaybackCompletionListener
import co.lorbemex.android.PopupContainer
import co.lorbemex.android.R
import co.lorbemex.android.RemoteSessionManager
import co.lorbemex.android.SelectedMenuIdCallback
import co.lorbemex.android.SessionCleaner
import co.lorbemex.android.ServiceUtils
import co.lorbemex.android.SessionEventData
import co.lorbemex.android.StickyCallNotification
import co.lorbemex.android.UjetBaseService
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCache
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransport
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportListener
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportState
import co.lorbemex.android.modulemanager.entrypoints.call.FailureReason
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The CallTransportListener override receives state from the transport built in connectTransport,
 * which gets this service as its listener. The HostListener overrides mostly delegate to
 * callListener and return null while no UI is attached.
 */
class UjetCallService : UjetBaseService(), CallTransportListener, HostListener {

    /**
     * One cache shared with audioState. handleCallUpdate refills it under keys of the form
     * "user-<agent id>", and handleCallStatus looks agents up in it to report connected and
     * transferred calls.
     */
    val agentCache = AgentCache()
    val audioState = InCallState(agentCache)

    /**
     * Wrapped in lazy so that onCreate adds and onDestroy removes the same listener instance on
     * API 31 and above. A second invoke of the provider would build a different object that
     * removal would not match.
     */
    private val modeChangedListenerProvider = ModeChangedListenerProvider()
        val modeChangedListener by lazy { modeChangedListenerProvider() }

    /**
     * The supplier creates a new provider on each invoke. The lazy keeps one provider per service,
     * so the collector started in onCreate reads events from that one provider.
     */
    val callPushEventProviderLazy = CallPushEventProviderSupplier.instance
        val callPushEventProvider by lazy { callPushEventProviderLazy() }

    /**
     * Resolved lazily and used only on the pre-API 31 interruption path. It is null when the
     * device has no telephony service, and every call on it is null-safe.
     */
    private val telephonyManagerLazy = TelephonyManagerProvider()
    val telephonyManager by lazy { telephonyManagerLazy() }

    /**
     * Controls the current call
     */
    var callManager: CallController? = null

    /**
     * Sticky notification of call
     */
    var stickyNotification: StickyCallNotification? = null

    /**
     * Created in onCreate with the API manager and also handed to CallInteractor. It is saved on
     * connected, VaAssigned and voicemail updates, and set to null in onDestroy so that later
     * saves do nothing.
     */
    var callSessionTracker: CallSessionTracker? = null

    /**
     * System audio manager
     */
    var audioManager: AudioManager? = null

    /**
     * Router of call audio
     */
    var audioRouter: AudioRouter? = null

    /**
     * Controller of system audio focus
     */
    var audioFocusController: AudioFocusController? = null

    /**
     * Plays audible messages for a call. It is stopped when the transport connects, when the call
     * connects, disconnects or is unsupported, and when the service is destroyed.
     */
    var audibleMessagePlayer: AudibleMessageManager? = null

    /**
     * Id of the newest voicemail call; onCallCreated and endCall only ever raise it. A transport
     * Disconnected event for a call with this id drives voicemailState to 4, and a voicemail
     * disconnect in handleCallUpdate resets it to 0.
     */
    var voicemailCallId: Int = 0

    /**
     * Voicemail progress, changed only in handleCallUpdate, onTransportStateChanged and
     * onCallCreated: 1 after creation, 2 while connecting, 3 after the transport connected, 4 once
     * the transport disconnected. handleCallStatus maps 2, 3 and 4 to the connecting, recording
     * and recorded callbacks.
     */
    var voicemailState: Int = 0

    /**
     * When an update arrives for a call with this id, handleCallUpdate marks the call transferred,
     * switches the current agent when one is given, and resets this to 0. Each transfer is
     * therefore reported once.
     */
    var transferCallId: Int = 0

    /**
     * Recomputed on every handleCallUpdate before handleCallStatus reads it; only this class can
     * change it.
     */
    var isTransferred: Boolean = false
        private set

    var voicemailReason: String? = null

    /**
     * UI callbacks for the call screen. While this is null, handleCallStatus returns at once and
     * the host getters return null.
     */
    var callListener: CallStatusListener? = null

    var networkMonitor: NetworkMonitor? = null

    /**
     * Menu id from the start intent, 0 when absent. With 0, fetchAudibleMessageData first requests
     * the selected menu id using the session URL.
     */
    var menuId: Int = 0
    var recordingCallback: AudioRecordingMonitor? = null
    var phoneStateListener: CallStateListener? = null
    /**
     * Current polling job of checkForCommunication, cancelled in onDestroy on the pre-API 31 path.
     * Each poll that does not find MODE_IN_CALL replaces it with a new job.
     */
    var checkJob: Job? = null
    /**
     * Set from the start intent; while it is true, onCallCreated keeps the rate repository instead
     * of clearing it.
     */
    var deflectedToVoicemail: Boolean = false
    /**
     * Replaced by connectTransport only when it is null or Disconnected. It is disconnected by
     * endCall for voicemail, by disconnect updates and by onDestroy.
     */
    var callTransport: CallTransport? = null
    /**
     * Set when the transport connects for a voicemail call. It lets handleCallUpdate move
     * voicemailState from 2 to 3 instead of trying to connect again.
     */
    var connectedForVoicemail: Boolean = false

    /* --------------------- *
     * Service callbacks     *
     * --------------------- */

    override fun onCreate() {
        super.onCreate()

        Logger2.info("UjetCallService created")

        // The safe cast yields null rather than throwing when the service is missing. Every later
        // use of audioManager is null-safe, so onCreate continues without audio control.
        val am = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager = am

        if (am == null) {
            Logger2.warn("Audio is not available on this device")
        }

        // Built even without an audio manager but registered only when one exists; onDestroy
        // unregisters the same instance.
        val callback = AudioRecordingMonitor(this)
        recordingCallback = callback
        audioManager?.registerAudioRecordingCallback(callback, null)

        // Watches for a phone call taking over the device. On API 31 and above the mode listener
        // reacts to MODE_IN_CALL, and below that the call-state listener reacts to OFFHOOK. Both
        // end the call through handleVoipInterrupted, and onDestroy mirrors this branch.
        if (!UjetProviders.provideConfiguration().skipCallInterruptionCheck) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager?.addOnModeChangedListener(
                    mainExecutor,
                    modeChangedListener
                )
            } else {
                @Suppress("DEPRECATION")
                phoneStateListener = CallStateListener()
                telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }

        // Inside apply, audioManager and hasFocus belong to the controller, not the service. Focus
        // is requested only when the controller has an audio manager and does not already hold
        // focus.
        audioFocusController = AudioFocusController(this, audioFocusListener).apply {
            val focusAudioManager = this.audioManager
            if (focusAudioManager != null && !hasFocus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val attributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                    // On API 26 and above the request object is kept in focusRequest. Delayed gain
                    // is accepted, and focus changes are delivered to the controller itself.
                    val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(attributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build()
                    focusRequest = request
                    focusAudioManager.requestAudioFocus(request)
                } else {
                    @Suppress("DEPRECATION")
                    focusAudioManager.requestAudioFocus(
                        this,
                        AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                }
                // Sets communication mode rather than MODE_IN_CALL, so isInCommunicationMode and
                // the mode listener do not treat this service's own audio as an interrupting call.
                // Setting hasFocus to true makes onDestroy abandon focus later.
                focusAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                hasFocus = true
            }
        }

        // audioRouteListener is a property initializer, so it already exists here. The same holds
        // for audioFocusListener and callControllerListener, because initializers run before
        // onCreate.
        audioRouter = AudioRouter(this, audioRouteListener)

        audibleMessagePlayer = AudibleMessageManager(
            this,
            UjetProviders.provideUseCaseHandler(),
            UjetProviders.provideGetAudibleMessages(this)
        )

        // Cancels any leftover notification with that id and shows the connecting text before any
        // call exists; onCallCreated later swaps in the call text.
        stickyNotification = StickyCallNotification(this).apply {
            cancelNotification(100011)
            show(getString(R.string.ujet_incall_connecting))
        }

        callSessionTracker = CallSessionTracker(getApiManager())

        // Two API manager lookups are made: apiManager goes to CallController, and the other goes
        // into CallInteractor together with the tracker created just above.
        val apiManager = UjetProviders.provideApiManager(this)
        val ujetContext = UjetProviders.provideUjetContext(this)
        val interactorApiManager = UjetProviders.provideApiManager(this)
        val chooseLanguage = UjetProviders.provideChooseLanguage(this)
        val useCaseHandler = UjetProviders.provideUseCaseHandler()
        val localRepository = LocalRepository.getInstance(this, UjetProviders.provideConfiguration())
        val sessionTracker = callSessionTracker
        val interactor = CallInteractor(
            applicationContext,
            ujetContext,
            interactorApiManager,
            chooseLanguage,
            useCaseHandler,
            localRepository,
            sessionTracker
        )

        // The listener is attached before updates are enabled, so controller events from here on
        // reach callControllerListener.
        callManager = CallController(apiManager, interactor).apply {
            listener = callControllerListener
            setUpdatesEnabled(true)
        }

        val uploadListener = mediaUploadCallback
        // Push events are collected on lifecycleScope, so collection is cancelled with the service
        // lifecycle. Each pushed call takes the same handleCallUpdate path as controller updates.
        lifecycleScope.launch {
            callPushEventProvider.events.collect { handleCallUpdate(it) }
        }

        // Passes this service both as the context and as the host; the upload listener only logs
        // counts.
        RemoteSessionManager.start(this, lifecycleScope, this, uploadListener)

        // No transport exists yet, so these only set microphone mute and the audio route from
        // audioState. connectTransport applies mute to the transport when it is created.
        applyMuteState()
        applySpeakerState()

        // The call screen opens right away unless the configuration asks to start in the
        // background.
        if (!UjetProviders.provideConfiguration().startInBackground) {
            UjetCallActivity.Companion().start(this)
        }

        // The two actions forward disconnect and reconnect to callListener; isOverlayVisible reads
        // this monitor's disconnected flag.
        networkMonitor = NetworkMonitor(
            NetworkDisconnectAction(),
            NetworkReconnectAction()
        ).also {
            it.register(this)
        }
    }

    /**
     * Teardown roughly reverses onCreate: first the transport and controller, then the
     * notification, player and audio pieces, then the interruption listeners and stored call data.
     * super.onDestroy runs last.
     */
    override fun onDestroy() {
        Logger2.debug("Call service destroy")

        stopForeground(true)

        networkMonitor?.unregister(this)
        networkMonitor = null

        callSessionTracker = null

        // The transport is disconnected first, so no live transport remains when the controller
        // finishes the call.
        callTransport?.disconnect()
        callTransport = null

        // The listener is cleared and updates are disabled before finishCall. Any listener
        // callback it makes then cannot reach callControllerListener, whose onCallEnded with a
        // null description calls stopSelf.
        callManager?.apply {
            listener = null
            setUpdatesEnabled(false)
            isReleased = true
            isStarted = false
            finishCall(null, null)
        }
        callManager = null

        // Hides the notification by hand. Unregistering tolerates a receiver that was never
        // registered, the notification that onCallCreated updates is cancelled, foreground is
        // dropped, and isShowing is reset.
        stickyNotification?.run {
            cancelNotification(100011)
            if (isShowing) {
                Logger2.debug("Hide sticky call notification")
                try {
                    context.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                    // Receiver was not registered
                }
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                notificationManager?.cancel(100012)
                service.stopForeground(true)
                isShowing = false
            }
        }
        stickyNotification = null

        audibleMessagePlayer?.stop()
        audibleMessagePlayer = null

        audioRouter?.apply {
            release()
        }
        audioRouter = null

        // Focus is abandoned only if the controller holds it. The task runs on a fresh
        // single-thread executor that is shut down right after submission, so its thread ends once
        // the task finishes.
        audioFocusController?.let { controller ->
            if (controller.audioManager != null && controller.hasFocus) {
                Executors.newSingleThreadExecutor().apply {
                    execute(AudioFocusAbandonTask(controller))
                    shutdown()
                }
            }
        }
        audioFocusController = null

        audioManager?.run {
            // Removes the same recording monitor registered in onCreate.
            recordingCallback?.let { unregisterAudioRecordingCallback(it) }
        }

        // Uses the same configuration and API-level test as onCreate, so the listener that was
        // added is the one removed; the pre-API 31 path also stops the polling job.
        if (!UjetProviders.provideConfiguration().skipCallInterruptionCheck) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager?.removeOnModeChangedListener(modeChangedListener)
            } else {
                telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
                phoneStateListener = null
                checkJob?.cancel()
                checkJob = null
            }
        }

        audioManager = null

        callListener = null

        // Clears the stored call and preferred provider, as onCallEnded does, so a destroyed
        // service leaves neither behind.
        getLocalRepository().setCall(null)
        getLocalRepository().setPreferredVoipProvider(null)

        // Drops the per-call keys from the internal preferences file. This includes the recording
        // permission status read by onStartCommand, so the next call starts from its default.
        applicationContext?.let { context ->
            context
                .getSharedPreferences("co.lorbemex.android.preferences.app.internal_data", Context.MODE_PRIVATE)
                .edit()
                .remove("menu_id")
                .remove("voice_mail_reason")
                .remove("recording_permission_status")
                .remove("recording_message_status")
                .apply()
        }

        BitmapMemCache.clear()

        // The remote session is ended and then released, after all call state is gone.
        RemoteSessionManager.endSession()

        RemoteSessionManager.release()

        super.onDestroy()
    }

    /**
     * Reads the recording permission status, falling back to recording_permission_not_asked when
     * it is missing or empty. A positive call_id wins and the controller loads that call;
     * otherwise a positive menu_id starts a new call. For example, call_id 0 and menu_id 12 lead
     * to startCall(12, reason, status). START_NOT_STICKY means the system does not recreate the
     * service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val recordingPermissionStatus = applicationContext
            .getSharedPreferences("co.lorbemex.android.preferences.app.internal_data", Context.MODE_PRIVATE)
            .getString("recording_permission_status", "recording_permission_not_asked")
            .orEmpty().ifEmpty { "recording_permission_not_asked" }

        val extraCallId = intent?.getIntExtra("call_id", 0) ?: 0
        // menuId is stored even when a call id is given, so fetchAudibleMessageData sees it later.
        menuId = intent?.getIntExtra("menu_id", 0) ?: 0
        if (extraCallId > 0) {
            callManager?.loadCall(extraCallId)
        } else if (menuId > 0) {
            voicemailReason = intent?.getStringExtra("voicemail_reason")
            deflectedToVoicemail = intent?.getBooleanExtra("deflected_to_voicemail", false) ?: false
            callManager?.startCall(menuId, voicemailReason, recordingPermissionStatus)
        } else {
            Logger2.warn("Invalid arguments: call id and menu id don't exists")
        }
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    /**
     * Connected and Disconnected re-enter handleCallUpdate for voicemail and otherwise ask the
     * controller to refresh the call. Error and Failed end the call with a user-facing message.
     */
    override fun onTransportStateChanged(state: CallTransportState) {
        when (state) {
            CallTransportState.Connected -> {
                val call = callManager?.currentCall
                if (call == null) {
                    Logger2.warn("Call connected but current call is null")
                    return
                }
                // Audible messages stop as soon as live audio connects.
                audibleMessagePlayer?.stop()
                when {
                    // For voicemail, setting connectedForVoicemail and re-running the update moves
                    // voicemailState from 2 to 3 and saves the session.
                    call.isVoicemail -> {
                        Logger2.verbose("Connected voip for voicemail %d", call.id)
                        connectedForVoicemail = true
                        handleCallUpdate(call)
                    }
                    else -> {
                        callManager?.refreshCall()
                        Logger2.verbose("Connected voip")
                    }
                }
            }
            CallTransportState.Disconnected -> {
                val call = callManager?.currentCall
                if (call == null) {
                    Logger2.verbose("Call disconnected but current call is null")
                    return
                }
                // Compares the current call with voicemailCallId. On a match, voicemailState jumps
                // to 4 and the update disconnects the voicemail call. For example, voicemailCallId
                // 31 and current call 31 take this branch, while current call 32 refreshes
                // instead.
                when (voicemailCallId) {
                    call.id -> {
                        Logger2.verbose("Disconnected voip for voicemail %d", voicemailCallId)
                        voicemailState = 4
                        handleCallUpdate(call)
                    }
                    else -> {
                        callManager?.refreshCall()
                        Logger2.verbose("Disconnected voip")
                    }
                }
            }
            // Only logs; nothing is connected or refreshed here.
            CallTransportState.Connecting -> {
                if (callManager?.currentCall == null) {
                    Logger2.warn("Call connecting but current call is null")
                }
            }
            is CallTransportState.Error -> {
                // A transport error always ends the call as EndUserPhoneDenied; the failure reason
                // only picks the message text.
                handleCallError(
                    getFailureMessage(state.failureReason),
                    CallEndReason.EndUserPhoneDenied
                )
            }
            is CallTransportState.Failed -> {
                // The end reason is one of two provider-specific values, chosen by comparing the
                // stored preferred provider with a single provider string. Any other provider, or
                // null, gets the second value.
                val voipProvider = getLocalRepository().getPreferredVoipProvider()
                handleCallError(
                    getFailureMessage(state.failureReason),
                    if (voipProvider == "voip_provider_nexmo") {
                        CallEndReason.VoipNexmoError
                    } else {
                        CallEndReason.VoipTwilioError
                    }
                )
            }
            else -> Unit
        }
    }

    /**
     * Maps transport failure reasons to localized messages; any reason not listed gets the
     * unknown-error text.
     */
    fun getFailureMessage(reason: FailureReason): String {
        return when (reason) {
            FailureReason.GENERIC_FAILURE -> getString(R.string.ujet_error_call_twilio)
            FailureReason.CONNECTION_FAILURE -> getString(R.string.ujet_error_call_connection)
            FailureReason.TRANSPORT_FAILURE -> getString(R.string.ujet_error_insufficient_data_connectivity)
            else -> getString(R.string.ujet_error_call_unknown)
        }
    }

    override fun showMessage(message: String) {
        // Nothing to show for calls
    }

    override fun onSessionStarted(sessionCode: String, deviceId: String) {
        // Nothing to do for calls
    }

    /**
     * True when the app is in the background or no call activity is running.
     */
    override fun isUiHidden(): Boolean {
        return isCallUiNotVisible()
    }

    /**
     * Status text from the remote session goes into the sticky notification's content.
     */
    override fun updateStatusMessage(message: String) {
        stickyNotification?.updateContent(message)
    }

    override fun getHostFragmentManager(): FragmentManager? {
        return callListener?.provideFragmentManager()
    }

    override fun getPopupContainer(): PopupContainer? {
        return callListener?.providePopupContainer()
    }

    override fun getHostView(): View? {
        return callListener?.provideView()
    }

    override fun onRemoteSessionEnded() {
        callListener?.onSessionFinished()
    }

    /**
     * endCall with this exact description also clears the session when the current call is
     * voicemail.
     */
    override fun onDisconnectRequested() {
        getLocalRepository().getRateRepository().setRatable(false)
        endCall(CallEndReason.EndUserCanceled, "SDK receives disconnect request")
    }

    override fun onSdkInterrupted() {
        endCall(CallEndReason.EndUserCanceled, "SDK interrupted")
    }

    /**
     * Is the call ui visible
     *
     * @return true if call ui not visible
     */
    fun isCallUiNotVisible(): Boolean {
        // Counts as visible only when both hold: the app is in the foreground and a
        // UjetCallActivity is running.
        return !ServiceUtils.isAppInForeground(this) ||
            !UjetInternal.INSTANCE.isAnyActivityRunning(UjetCallActivity::class.java)
    }

    /**
     * Update current call state
     *
     * @param call Call [Call] model
     */
    fun handleCallUpdate(call: Call) {
        // Agents are replaced only when the update carries a list; a null list keeps the previous
        // cache. Keys take the form "user-<id>", so agent 7 is stored under "user-7".
        call.agents?.let {
            agentCache.agents.clear()
            agentCache.agents.putAll(it.associateBy { agent -> "user-${agent.id}" })
        }

        // The rate repository always gets the latest call, whatever its status.
        getLocalRepository().getRateRepository().setCall(call)

        // The status only sets these flags. The actions then run in a fixed order: fetch audible
        // messages, connect, stamp the connect time, save the session, disconnect, and finally
        // handle transfers and report status.
        var fetchAudibleMessages = false
        var connect = false
        var saveSessionInfo = false
        var disconnect = false

        when (call.status) {
            // Queued calls fetch audible messages only while they are not escalating.
            CallStatus.VaQueued -> {
                fetchAudibleMessages = !call.isEscalating
            }
            CallStatus.VaAssigned -> {
                fetchAudibleMessages = true
            }
            // These statuses try to connect the transport. connectTransport returns early if a
            // transport is active or if a message fetch starts.
            CallStatus.Assigned,
            CallStatus.Connecting,
            CallStatus.Switching -> {
                connect = true
            }
            // Once connected, queue wait data is reset, the call is stored as the rated call and
            // the remote session is told. saveSessionInfo then stamps connectedAt.
            CallStatus.Connected,
            CallStatus.Recovered -> {
                audibleMessagePlayer?.apply {
                    stop()
                }
                getLocalRepository().getCallRepository().putInt("call_wait_time", 0)
                getLocalRepository().getCallRepository().setQueuedAt(0L)
                getLocalRepository().getRateRepository().setRatedCall(call)
                RemoteSessionManager.onCallConnected(call)
                saveSessionInfo = true
            }
            CallStatus.Error -> {
                Logger2.warn("Call status. Call failed with reason: %s", call.failReason ?: "Unknown")
                val endReason = CallEndReason.fromReason(call.failReason)
                // Only end reasons whose error code lies in 41001..44003 trigger the VoIP
                // connection error. For example, 42000 notifies, while an unrecognized reason
                // gives null and does not.
                if (endReason != null && endReason.errorCode in 41001..44003) {
                    UjetProviders.provideErrorNotifier(this)
                        .notifyError(UjetErrorCode.VOIP_CONNECTION_ERROR.getErrorCode())
                }
                disconnect = true
            }
            // These statuses disconnect; for a voicemail call that is the controller's current
            // call, this also finishes it.
            CallStatus.Finished,
            CallStatus.VaRegistered,
            CallStatus.VAOffHours,
            CallStatus.EscalationOffHours -> {
                disconnect = true
            }
            CallStatus.Voicemail -> {
                // Traced for a new voicemail call: onCallCreated sets 1, and this update sets 2
                // and connects. The transport Connected event sets connectedForVoicemail, and the
                // next update sets 3 and saves. A Disconnected transport then gives 4, which
                // disconnects.
                when (voicemailState) {
                    0, 1 -> {
                        voicemailState = 2
                        connect = true
                    }
                    // At 2 without a connected transport, the connect is retried; connectTransport
                    // allows a voicemail connection only in this state.
                    2 -> {
                        if (connectedForVoicemail) {
                            voicemailState = 3
                            callSessionTracker?.save(call)
                            saveSessionInfo = true
                        } else {
                            connect = true
                        }
                    }
                    // State 3 waits until the transport reports Disconnected before moving to 4.
                    3 -> {
                        if (callTransport?.state == CallTransportState.Disconnected) {
                            voicemailState = 4
                            disconnect = true
                        }
                    }
                    4 -> {
                        disconnect = true
                    }
                }
            }
            else -> {
                Logger2.verbose("Call status is ${call.status}")
            }
        }

        if (fetchAudibleMessages) {
            fetchAudibleMessageData(call)
        }

        if (connect) {
            connectTransport(call)
        }

        // connectedAt is set once per call from the monotonic clock. Because onCallCreated resets
        // it to 0, a later Recovered update keeps the first connect time.
        if (saveSessionInfo) {
            if (audioState.connectedAt == 0L) {
                val now = SystemClock.elapsedRealtime()
                if (audioState.connectedAt == 0L) {
                    audioState.connectedAt = now
                }
            }
        }

        // VaAssigned calls are saved too, although they do not stamp connectedAt.
        if (saveSessionInfo || call.status == CallStatus.VaAssigned) {
            callSessionTracker?.save(call)
        }

        // Disconnect stops playback and the transport for any call. Only voicemail calls are
        // finished here, and only when the update is for the controller's current call, using that
        // call's fail reason; voicemailCallId then resets to 0.
        if (disconnect) {
            audibleMessagePlayer?.stop()
            callTransport?.disconnect()

            if (call.isVoicemail) {
                callManager?.let {
                    if (it.currentCall?.id == call.id) {
                        it.finishCallFor(call, CallEndReason.fromReason(it.currentCall?.failReason), null)
                    }
                }
                voicemailCallId = 0
            }
        }

        // For example, transferCallId 55 and an update for call 55 set isTransferred, reset
        // transferCallId to 0 and make "user-<agent id>" the current agent. The next update for
        // call 55 clears isTransferred.
        isTransferred = transferCallId == call.id
        if (isTransferred) {
            transferCallId = 0
            call.agent?.let { agentCache.setCurrentAgentKey("user-${it.id}") }
        }

        audioState.isEscalating = call.isEscalating

        // Status reporting comes last, so callListener sees the refreshed agent cache,
        // voicemailState and isTransferred.
        handleCallStatus(call)
    }

    /**
     * Apply the mute state to the microphone and the call transport
     */
    fun applyMuteState() {
        // Pushes the state from audioState to both the microphone and the live transport, if there
        // is one, then tells the UI. The nullable fields are copied to locals first.
        val mute = audioState.isMuted

        Logger2.debug("Mute: %s", mute)

        val audioManager = audioManager
        val callTransport = callTransport

        audioManager?.isMicrophoneMute = mute
        if (mute) {
            callTransport?.mute()
        } else {
            callTransport?.unMute()
        }

        callListener?.onMuteChanged(mute)
    }

    /**
     * Apply the speaker state to the audio route
     */
    fun applySpeakerState() {
        // With the speaker on, audio routes to the speaker. With it off, audio goes to the default
        // route unless a Bluetooth device is both connected and routed; for example, connected but
        // not routed still goes to the default. A null router counts as no Bluetooth.
        val isOn = audioState.isSpeakerOn

        Logger2.debug("Speaker: %s", isOn)

        if (isOn) {
            audioRouter?.routeToSpeaker()
        } else {
            val headsetAvailable =
                audioRouter?.isBluetoothConnected() ?: false && audioRouter?.isBluetoothRouted() ?: false
            when {
                headsetAvailable -> Unit
                else -> audioRouter?.routeToDefault()
            }
        }

        callListener?.onSpeakerChanged(isOn)
    }

    /**
     * Checks every 5 seconds until the device is in a phone call, then ends the VoIP call
     */
    fun checkForCommunication() {
        // Each run waits 5000 ms, then either ends the call as interrupted when the mode is
        // MODE_IN_CALL or calls itself, replacing checkJob. It runs on CoroutineScopes.scope
        // rather than lifecycleScope, so it is not tied to the service lifecycle; onDestroy
        // cancels it on the pre-API 31 path.
        checkJob = CoroutineScopes.scope.launch(LoggingExceptionHandler(CoroutineExceptionHandler.Key)) {
            delay(5000L)
            if (isInCommunicationMode(this@UjetCallService)) {
                handleVoipInterrupted(this@UjetCallService)
            } else {
                checkForCommunication()
            }
        }
    }

    /**
     * Check if the network is disconnected
     *
     * @return true if disconnected
     */
    fun isOverlayVisible(): Boolean {
        // A missing monitor counts as connected, so onCallFailed still shows errors and stops the
        // service.
        return networkMonitor?.isDisconnected ?: false
    }

    /* --------------------- *
     * Internal methods      *
     * --------------------- */

    fun fetchAudibleMessageData(call: Call): Boolean {
        // Returns true only when this call starts a menu request. It returns false when the player
        // refuses the call, has already played it or is playing it. A null player fails none of
        // these checks, because each one compares a nullable result.
        if (audibleMessagePlayer?.canPlay(call) == false) {
            return false
        }

        val fetched = audibleMessagePlayer?.playedCalls?.get(call.id, false) == true
        if (fetched) {
            return false
        }

        val playing = call.id == audibleMessagePlayer?.currentCallId
        if (playing) {
            return false
        }

        if (menuId == 0) {
            // With no menu id, the selected menu id is requested from the session URL first. The
            // menu request below is submitted right after, with menuId as it currently stands.
            UjetProviders.provideUseCaseHandler().execute(
                UjetProviders.provideGetSelectedMenuId(applicationContext),
                GetSelectedMenuIdUseCase.RequestValues(getSessionInfo().url),
                SelectedMenuIdCallback(this)
            )
        }

        // The holder is shared with the callback. On success the callback writes the audible
        // message URL into it, and in either case passes whatever it holds, or null, to
        // playAudibleMessages.
        val ref = Ref.ObjectRef<String?>()
        UjetProviders.provideUseCaseHandler().execute(
            GetMenuUseCase(
                UjetProviders.provideGetMenuRepository(this),
                UjetProviders.provideMenuRepository(this)
            ),
            GetMenuUseCase.RequestValues(menuId),
            AudibleMessageCallback(ref, this@UjetCallService, call)
        )

        return true
    }

    /**
     * Allows at most one live transport; a Disconnected transport may be replaced.
     */
    fun connectTransport(call: Call) {
        if (callTransport != null && callTransport?.state != CallTransportState.Disconnected) {
            Logger2.verbose("Can't connect call ${call.id} because existing transport state is ${callTransport?.state}")
            return
        }

        // If this starts an audible message fetch, connecting is put off, and a later update must
        // call connectTransport again.
        val needFetchData = fetchAudibleMessageData(call)
        if (needFetchData) {
            return
        }

        val provider = getLocalRepository().getPreferredVoipProvider()
        // The factory is chosen among registered entry points by matching its transport type to
        // the stored preferred provider. With no match, the call stays unconnected and only an
        // error is logged.
        val transportFactory = EntryPointFactory.provideEntryPoints(CallTransportFactory::class.java)
            .find { it.transportType == provider }

        if (transportFactory == null) {
            Logger2.error(
                "No call transport factory found for provider type: ${getLocalRepository().getPreferredVoipProvider()}, call id: ${call.id}"
            )
            return
        }

        val status = call.status
        // Connects when the status allows VoIP, or, for voicemail, only while voicemailState is 2;
        // any other case creates nothing.
        if (status?.canConnectVoip() == true || (call.status == CallStatus.Voicemail && voicemailState == 2)) {
            val transport = transportFactory.createCallTransport(
                this,
                call.voipToken,
                call.id,
                call.voipRoom,
                this,
                CallTokenRefresher(getApiManager(), call.id),
                CallTransportLogger
            )

            // The current mute state is applied before connect, so the transport starts muted or
            // unmuted to match audioState. The transport is stored only after connect returns.
            if (audioState.isMuted) {
                transport.mute()
            } else {
                transport.unMute()
            }

            transport.connect()

            callTransport = transport
        }
    }

    /**
     * End the current call
     *
     * @param reason Reason of call ends
     * @param description String detail of call ends
     */
    fun endCall(reason: CallEndReason, description: String?) {
        Logger2.warn("Call ended. Reason: %s Detail: %s", reason.name, description ?: "Unknown")

        // For voicemail, the controller is not asked to finish. The call id is recorded in
        // voicemailCallId and the transport is disconnected; the resulting Disconnected event sets
        // voicemailState to 4 and re-runs handleCallUpdate. Other calls finish through the
        // controller with the given reason.
        val call = callManager?.currentCall
        if (call?.isVoicemail == true) {
            if (voicemailCallId < call.id) {
                voicemailCallId = call.id
            }
            callTransport?.disconnect()

            val desc = description
            // The session is cleared only when ending because the remote session requested a
            // disconnect.
            if (!desc.isNullOrEmpty() && desc == "SDK receives disconnect request") {
                SessionCleaner.clear()
            }
        } else {
            callManager?.finishCall(reason, description)
        }

        // These two steps run for every call type.
        getSessionManager().reset()

        RemoteSessionManager.endSession()
    }

    /**
     * Handle show error message to user
     *
     * @param errorMessage String error message
     */
    fun handleCallError(errorMessage: String, callEndReason: CallEndReason) {
        // Without a current call, the error is dropped and nothing is shown.
        if (callManager?.currentCall == null) {
            Logger2.verbose("Call failed but current call is null")
            return
        }

        Logger2.warn("Call error: %s", errorMessage)

        callListener?.showError(errorMessage)

        endCall(callEndReason, "Call connection error")
    }

    fun handleCallStatus(call: Call) {
        // Without a UI listener nothing is reported, although handleCallUpdate has already done
        // its work.
        if (callListener == null) {
            return
        }

        when (call.status) {
            CallStatus.VaQueued -> {
                if (call.isEscalating) {
                    callListener?.onCallEscalating(call)
                    Logger2.info("Call is queued (escalating)")
                } else {
                    callListener?.onCallQueued(call)
                    Logger2.info("Call is queued")
                }
            }
            CallStatus.VaAssigned -> {
                callListener?.onCallAssigned(call)
                Logger2.info("Call is assigned")
            }
            CallStatus.Assigned,
            CallStatus.Connecting -> {
                callListener?.onCallConnecting(call)
                Logger2.info("Call is connecting")
            }
            CallStatus.Switching -> {
                callListener?.onCallSwitching(call)
                Logger2.info("Call is switching")
            }
            CallStatus.Connected,
            CallStatus.Recovered -> {
                val agent = agentCache.getAgent(call)
                // A connected call is reported as escalating when it is escalating, and as
                // connected only once its agent is in the cache; otherwise nothing is reported
                // until a later update.
                when {
                    call.isEscalating -> {
                        callListener?.onCallEscalating(call)
                        Logger2.info("Call is connected (escalating)")
                    }
                    agent != null -> {
                        callListener?.onCallConnected(call, agent)
                        Logger2.info("Call is connected")
                    }
                    else -> Unit
                }
            }
            CallStatus.Error -> {
                callListener?.onCallFailed(call)
                Logger2.info("Call failed. Reason: %s", call.failReason ?: "Unknown")
            }
            CallStatus.Finished -> {
                callListener?.onCallFinished(call)
                Logger2.info("Call is finished")
            }
            CallStatus.VaRegistered -> {
                callListener?.onCallRecovered(call)
                Logger2.info("Call is recovered")
            }
            CallStatus.Voicemail -> {
                // States 0 and 1 report nothing.
                when (voicemailState) {
                    2 -> {
                        callListener?.onVoicemailConnecting(call)
                        Logger2.info("Voicemail is connecting")
                    }
                    3 -> {
                        callListener?.onVoicemailRecording(call)
                        Logger2.info("Voicemail is recording")
                    }
                    4 -> {
                        callListener?.onVoicemailRecorded(call)
                        Logger2.info("Voicemail is recorded")
                    }
                }
            }
            // Off-hours statuses are reported to the UI as a recorded voicemail.
            CallStatus.VAOffHours,
            CallStatus.EscalationOffHours -> {
                callListener?.onVoicemailRecorded(call)
                Logger2.info("Voicemail is recorded")
            }
            else -> {
                Logger2.verbose("Call status is ${call.status}")
            }
        }

        // A transfer is reported after the status, and only when the cache holds the call's agent.
        if (isTransferred) {
            val assignedAgent = agentCache.getAgent(call)
            assignedAgent?.let {
                callListener?.onCallTransferred(call, assignedAgent)
                Logger2.info("Call is transferred")
            }
        }
    }

    /**
     * Passed to NetworkMonitor in onCreate; both actions only log and forward to callListener.
     */
    private inner class NetworkDisconnectAction : () -> Unit {
        override fun invoke() {
            Logger2.warn("Network disconnected")
            callListener?.onNetworkDisconnected()
        }
    }

    private inner class NetworkReconnectAction : () -> Unit {
        override fun invoke() {
            Logger2.debug("Network reconnected")
            callListener?.onNetworkReconnected()
        }
    }

    val callControllerListener = object : CallController.Listener {

        // Wall-clock time of the last onCallCreated, or -1 before any call; onCallEnded measures
        // the duration from it.
        private var createdAt = -1L

        override fun onCallCreated(call: Call) {
            createdAt = System.currentTimeMillis()
            UjetProviders.provideEventNotifier().notifySessionCreated(
                createSessionEvent(this@UjetCallService, UjetEventType.SessionCreated, call, null, null)
            )

            // Per-call audio state is reset: there is no connect time yet and the call is not
            // ended.
            audioState.connectedAt = 0L
            audioState.isCallEnded = false
            getLocalRepository().setCall(call)
            if (!deflectedToVoicemail) {
                getLocalRepository().getRateRepository().clear()
            }

            // A voicemail call newer than voicemailCallId becomes the tracked one with state 1, so
            // the handleCallUpdate below moves it to 2 and connects.
            if (call.isVoicemail && voicemailCallId < call.id) {
                voicemailCallId = call.id
                voicemailState = 1
            }

            val text = getString(
                if (call.isVoicemail) {
                    R.string.ujet_call_notification_recording_voicemail
                } else {
                    R.string.ujet_call_notification_ongoing_call
                }
            )
            // Shows the notification if it is hidden; otherwise replaces the shown notification's
            // text.
            stickyNotification?.apply {
                if (!isShowing) {
                    show(text)
                } else {
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    notificationManager?.notify(100012, build(text))
                }
            }
            handleCallUpdate(call)
        }

        override fun onCallUpdated(call: Call) {
            handleCallUpdate(call)
        }

        override fun onCallEnded(call: Call?, reason: CallEndReason?, description: String?) {
            callListener?.onCallEnded()

            if (call != null) {
                // For example, creation at 1,000,000 ms and end at 1,065,400 ms give 65,400 ms,
                // truncated to "65 seconds", while 5,000 ms gives "05 seconds". Only the three
                // end-user reasons count as "end_user"; any other reason, or null, gives "agent".
                val callDuration = System.currentTimeMillis() - createdAt
                val fromEndUser =
                    reason == CallEndReason.EndUserAbandoned ||
                        reason == CallEndReason.EndUserCanceled ||
                        reason == CallEndReason.EndUserRejected
                UjetProviders.provideEventNotifier().notifySessionEnded(
                    createSessionEvent(
                        this@UjetCallService,
                        UjetEventType.SessionEnded,
                        call,
                        String.format(
                            Locale.US,
                            "%02d seconds",
                            TimeUnit.MILLISECONDS.toSeconds(callDuration)
                        ),
                        if (fromEndUser) "end_user" else "agent"
                    )
                )
            }

            getLocalRepository().setCall(null)
            getLocalRepository().setPreferredVoipProvider(null)

            Logger2.verbose("Next call doesn't exist and stop the call service")

            // The service stops unless the description starts with "VOICEMAIL". A null description
            // stops it, while one such as "VOICEMAIL..." keeps it running.
            if (description.isNullOrEmpty() || !description.startsWith("VOICEMAIL")) {
                RemoteSessionManager.onCallEnded()
                stopSelf()
                return
            }
        }

        override fun onCallAction(action: CallAction, call: Call) {
            callListener?.onCallAction(action, call)
        }

        // With a UI attached, the error is shown unless the network overlay is up; without a UI,
        // the call activity is started with the error extras instead.
        override fun onCallFailed(errorCode: String, twilioErrorCode: Int, twilioErrorMessage: String?) {
            var prepareActivity = false
            if (callListener != null) {
                if (!isOverlayVisible()) {
                    callListener?.onCallError(errorCode, twilioErrorCode, twilioErrorMessage)
                }
                prepareActivity = true
            }

            if (!prepareActivity) {
                Intent(this@UjetCallService, UjetCallActivity::class.java).apply {
                    putExtra("error_reason", errorCode)
                    putExtra("error_code", twilioErrorCode)
                    putExtra("error_message", twilioErrorMessage)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    this@UjetCallService.startActivity(this)
                }
            }

            // While the network is disconnected the service stays alive; otherwise it stops and
            // the session is cleared.
            if (!isOverlayVisible()) {
                Logger2.warn("Call failed with reason: [%s]", errorCode)
                stopSelf()
                SessionCleaner.clear()
            }
        }

        override fun onNotSupported() {
            val message = getString(R.string.ujet_not_supported_error_message)
            // With no UI attached, a toast is shown and activities are closed; the method returns
            // early if there is no application context.
            when (val callListener = callListener) {
                null -> {
                    val context = applicationContext ?: return
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    ActivityCloser.close(context)
                }
                else -> {
                    callListener.showUnsupportedMessage(message)
                }
            }

            audibleMessagePlayer?.stop()

            stopSelf()

            SessionCleaner.clear()
        }

        // Reports the missing library through the error notifier, then stops and clears the
        // session, as onNotSupported does.
        override fun onVoipLibraryNotFound() {
            UjetProviders.provideErrorNotifier(this@UjetCallService)
                .notifyError(UjetErrorCode.VOIP_LIBRARY_NOT_FOUND.getErrorCode())

            stopSelf()

            SessionCleaner.clear()
        }
    }

    val audioFocusListener = object : AudioFocusController.Listener {
        // Set on focus loss, so the next gain reapplies mute and speaker state; a gain without a
        // prior loss changes nothing.
        var focusLost = false

        override fun onFocusLost() {
            focusLost = true
        }

        override fun onFocusGained() {
            if (focusLost) {
                applyMuteState()
                applySpeakerState()
            }
            focusLost = false
        }
    }

    val audioRouteListener = object : AudioRouter.Listener {
        // Any device change reapplies both states, so the route follows audioState. For example,
        // with the speaker off and no routed Bluetooth device, removing a device sends audio back
        // to the default route.
        override fun onDeviceConnected() {
            applyMuteState()
            applySpeakerState()
        }

        override fun onDeviceDisconnected() {
            applyMuteState()
            applySpeakerState()
        }

        override fun onRouted(routeTarget: AudioRouter.RouteTarget) {
            Logger2.info("Audio is routed to %s", routeTarget.name)
        }
    }

    val mediaUploadCallback = MediaUploadCallback()

    /**
     * Reacts only to MODE_IN_CALL; the MODE_IN_COMMUNICATION set in onCreate does not trigger it.
     */
    private inner class ModeChangedListenerProvider : () -> AudioManager.OnModeChangedListener {
        override fun invoke() = AudioManager.OnModeChangedListener { mode ->
            if (mode == AudioManager.MODE_IN_CALL) {
                handleVoipInterrupted(this@UjetCallService)
            }
        }
    }

    /**
     * Returns null when the telephony service is unavailable.
     */
    private inner class TelephonyManagerProvider : () -> TelephonyManager? {
        override fun invoke(): TelephonyManager? {
            return applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        }
    }

    @Suppress("DEPRECATION")
    inner class CallStateListener : PhoneStateListener() {
        /**
         * OFFHOOK means a phone call on the device is dialing, active or on hold, which ends this
         * call as interrupted.
         */
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                handleVoipInterrupted(this@UjetCallService)
            }
        }
    }

    class Launcher {
        /**
         * Starts the service with only menu extras, so onStartCommand takes the new-call path when
         * menuId is positive. startForegroundService starts it as a foreground service on API 26
         * and above.
         */
        fun startCallService(context: Context, menuId: Int, voicemailReason: String?, deflectedToVoicemail: Boolean) {
            val intent = Intent(context, UjetCallService::class.java).apply {
                putExtra("menu_id", menuId)
                putExtra("voicemail_reason", voicemailReason)
                putExtra("deflected_to_voicemail", deflectedToVoicemail)
            }
            ContextCompat.startForegroundService(context, intent)
        }
    }

    companion object {
        @JvmField
        val launcher = Launcher()

        /**
         * Both branches build the same event, except that the agent display name and endedBy are
         * filled only for SessionEnded; onCallCreated passes null for both duration and endedBy.
         */
        fun createSessionEvent(
            callService: UjetCallService,
            type: UjetEventType,
            call: Call,
            duration: String?,
            endedBy: String?
        ): SessionEventData {
            if (type != UjetEventType.SessionEnded) {
                return SessionEventData(
                    MenuEventData(
                        call.menuId.toString(),
                        call.menuPath,
                        call.messagePath,
                        callService.getSessionInfo().url
                    ),
                    "call",
                    call.id.toString(),
                    call.endUser?.identifier,
                    0,
                    0,
                    null,
                    null,
                    duration,
                    callService.getSessionInfo().analyticsStage
                )
            }

            return SessionEventData(
                MenuEventData(
                    call.menuId.toString(),
                    call.menuPath,
                    call.messagePath,
                    callService.getSessionInfo().url
                ),
                "call",
                call.id.toString(),
                call.endUser?.identifier,
                0,
                0,
                call.agent?.displayName,
                endedBy,
                duration,
                callService.getSessionInfo().analyticsStage
            )
        }

        /**
         * True only when an audio manager exists and its mode is MODE_IN_CALL; this service's own
         * MODE_IN_COMMUNICATION gives false.
         */
        fun isInCommunicationMode(callService: UjetCallService): Boolean {
            val audioManager = callService.audioManager
            return audioManager != null &&
                audioManager.mode == AudioManager.MODE_IN_CALL
        }

        fun handleVoipInterrupted(callService: UjetCallService) {
            Logger2.debug("Call ended: VoiP call is interrupted")

            // When the current call has a message path and a positive menu id, controller updates
            // stop, rate data is cleared and the call activity is reopened with those values. In
            // every case the call then ends as canceled.
            val messagePath = callService.callManager?.currentCall?.messagePath.orEmpty()
            val menuId = callService.callManager?.currentCall?.menuId ?: 0
            if (messagePath.isNotEmpty() && menuId > 0) {
                callService.callManager?.setUpdatesEnabled(false)
                callService.getLocalRepository().getRateRepository().clear()

                Intent(callService, UjetCallActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    putExtra("ujet_message_extra", messagePath)
                    putExtra("ujet_menu_id", menuId)
                    callService.startActivity(this)
                }
            }

            callService.endCall(CallEndReason.EndUserCanceled, "Call interrupted")
        }

        /**
         * Returns without playing when there is no player, the player refuses the call, this call
         * is playing or already played, or a newer call holds the player. For example, a
         * currentCallId of 40 skips call 38, while 0 skips nothing.
         */
        fun playAudibleMessages(callService: UjetCallService, call: Call, messageUrl: String?) {
            val audibleMessagePlayer = callService.audibleMessagePlayer ?: return
            val finishedCallback = AudibleMessagesFinishedCallback(callService)

            if (!audibleMessagePlayer.canPlay(call)) {
                return
            }
            if (audibleMessagePlayer.currentCallId == call.id ||
                true == audibleMessagePlayer.playedCalls.get(call.id, false)
            ) {
                return
            }

            if (audibleMessagePlayer.currentCallId != 0 && call.id < audibleMessagePlayer.currentCallId) {
                Logger2.info(
                    "Skipped playing audible messages for call %d",
                    call.id
                )
                return
            }

            // Claims the player for this call before playback, so a second request for the same id
            // returns early.
            audibleMessagePlayer.currentCallId = call.id
            audibleMessagePlayer.callback = finishedCallback

            val player = audibleMessagePlayer.player
            val wrapper = player.mediaPlayerWrapper
            // A media player that is still playing is stopped, released and detached, and its
            // listener is dropped, before the new messages start.
            if (wrapper != null && wrapper.mediaPlayer?.isPlaying == true) {
                val mediaPlayer = wrapper.mediaPlayer
                if (mediaPlayer != null) {
                    mediaPlayer.stop()
                    mediaPlayer.release()
                    wrapper.mediaPlayer = null
                }
                wrapper.listener = null
            }

            // The state is 1 while the URL, welcome flag and completion listener are set, and
            // becomes 2 just before play.
            player.state = 1

            val welcomeMessageEnabled = call.isWelcomeMessageEnabled
            val completionListener = PlaybackCompletionListener(audibleMessagePlayer, call.id)

            if (player.state == 1) {
                player.withWelcomeMessage = welcomeMessageEnabled
                player.messageUrl = messageUrl
                player.completionListener = completionListener
                player.state = 2
                player.play()
            }
        }
    }
}
