/*
 * Runs an in-app IVR call as a foreground service. On creation it shows the sticky call
 * notification and loads the call args saved by Companion.start. It then fetches the call once and
 * polls its status every five seconds, while also watching telephony call state, network changes
 * and smart actions. Fetched calls go through handleCallFetched, which either ends the call or
 * caches it and posts a smart-actions request. Poll results, telephony idle and the callback
 * methods all converge on endCall, which stops the service. onDestroy then cancels the timer,
 * listeners, notifications and network monitor that onCreate set up.
 */
package co.lorbemex.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.BaseEntity;
import co.lorbemex.android.Call;
import co.lorbemex.android.CallEvents;
import co.lorbemex.android.CallFetchCallback;
import co.lorbemex.android.CallFetchListener;
import co.lorbemex.android.CallInfo;
import co.lorbemex.android.CallNotifier;
import co.lorbemex.android.CallServiceCallbacks;
import co.lorbemex.android.ChatServiceHolder;
import co.lorbemex.android.CobrowseController;
import co.lorbemex.android.CommunicationService;
import co.lorbemex.android.GetInAppIvrCallArgs;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.InAppIvrUi;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.NetworkMonitor;
import co.lorbemex.android.ServiceCoroutine;
import co.lorbemex.android.ServiceUtils;
import co.lorbemex.android.SmartActionCallback;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UseCaseExecutor;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.VerifiableRequest;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.internal.UjetInternal;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class UjetInAppIvrCallService extends CommunicationService implements CallServiceCallbacks {

    public static final Companion Companion = new Companion();
    /**
     * Built on first getValue via PushEventProviderFactory, so the provider is created only when
     * something asks for it.
     */
    public final Lazy pushEventProvider = LazyKt.lazy(PushEventProviderFactory.instance);
    public NetworkMonitor networkMonitor;
    public CallEvents callEvents;
    public UseCaseHandler callArgsRepository;
    public CallNotifier callNotifier;
    public InAppIvrUi inAppIvrUi;
    /**
     * Non-null only while polling; created at most once in startCall and cancelled and cleared in
     * onDestroy.
     */
    public Timer pollTimer;
    /**
     * Zero means no call has been loaded yet; the poll task does nothing until startCall sets a
     * non-zero id.
     */
    public int callId;
    /**
     * Resolved lazily from the application context; the result can be null, so every caller checks
     * it before use.
     */
    public final Lazy telephonyManagerLazy = LazyKt.lazy(new TelephonyManagerProvider(this));
    /**
     * Only one of these two listeners is set, chosen by SDK level in onCreate, and the same branch
     * is used to unregister it in onDestroy.
     */
    public TelephonyCallStateListener callStateCallback;
    public PhoneStateCallListener legacyCallListener;

    public final MediaUploadListener mediaUploadListener = new MediaUploadListener();

    public UjetInAppIvrCallService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Launched in the service's lifecycle scope, so the coroutine is cancelled when the
        // service's lifecycle is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServiceCoroutine(this));
        // The same mediaUploadListener instance receives upload progress for the smart actions
        // started here.
        SmartActionManager.INSTANCE.start(this, LifecycleOwnerKt.getLifecycleScope(this), this, mediaUploadListener);

        // When the configuration says to ignore call state, no telephony listener is registered,
        // so a phone call going idle will not end this call.
        if (!UjetProviders.provideConfiguration().ignoreCallState) {
            // TelephonyCallback exists only from API 31, where it is delivered on the main
            // executor; older versions use PhoneStateListener with LISTEN_CALL_STATE.
            if (Build.VERSION.SDK_INT >= 31) {
                callStateCallback = new TelephonyCallStateListener();
                TelephonyManager mgr = getTelephonyManager();
                if (mgr != null) {
                    Executor excutor = getApplicationContext().getMainExecutor();
                    TelephonyCallStateListener callback = callStateCallback;
                    if (callback == null) {
                        return;
                    }
                    mgr.registerTelephonyCallback(excutor, callback);
                }
            } else {
                legacyCallListener = new PhoneStateCallListener();
                TelephonyManager mgr = getTelephonyManager();
                if (mgr != null) {
                    mgr.listen(legacyCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }

        callNotifier = new CallNotifier(this);
        // Clear the previous call error notification in case
        callNotifier.cancel(10003);
        CallNotifier notifier = callNotifier;
        // The foreground flag ensures startForeground runs once. A service launched with
        // startForegroundService must call it promptly, so it happens here before any network
        // work.
        if (notifier != null && !notifier.foreground) {
            Notification notification = notifier.createBuilder("ujet_support_call_channel")
                    .setContentTitle(ServiceUtils.getNotificationTitle(notifier.context))
                    .setContentText(notifier.context.getString(co.lorbemex.android.R.string.ujet_incall_connecting)).setPriority(0).setVisibility(1).setOngoing(true)
                    .setSmallIcon(co.lorbemex.android.R.drawable.ujet_ic_call_white_img).setContentIntent(notifier.createContentIntent(10004)).setCategory("call").build();
            // Above SDK 33 the service type is passed explicitly; older versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT > 33) {
                // 128: microphone foreground service type
                notifier.service.startForeground(10004, notification, 128);
            } else {
                notifier.service.startForeground(10004, notification);
            }
            Logger2.info("Start InAppIvrCallService as a foreground");
            notifier.foreground = true;
        }

        // Call args are loaded asynchronously. CallLoadedHandler runs on success and
        // CallMissingHandler on failure, and both stop the service when there is no usable call
        // id.
        callArgsRepository = UjetProviders.provideUseCaseHandler();
        callEvents = new CallEvents(UjetProviders.provideInAppIvrCallRepository(this));

        GetInAppIvrCallArgs getInAppIvrCallArgs = new GetInAppIvrCallArgs(UjetProviders.provideInAppIvrCallRepository(this));
        UseCaseHandler callArgsRepository = this.callArgsRepository;
        if (callArgsRepository != null) {
            UseCaseExecutor.execute(callArgsRepository, getInAppIvrCallArgs, new GetInAppIvrCallArgs.Params(), new CallLoadedHandler(), new CallMissingHandler());
        }

        // Network loss and recovery are forwarded to the call UI if one is attached.
        networkMonitor = new NetworkMonitor(new NetworkDisconnectedHandler(), new NetworkReconnectedHandler());
        networkMonitor.register(this);
        Logger2.debug("Initialized in-app ivr call service");
    }

    @Override
    public void onDestroy() {
        Logger2.debug("Destroyed in-app ivr call service");
        // The timer is cancelled first so no status poll fires while the rest of the state is
        // being torn down.
        Timer timer = pollTimer;
        if (timer != null) {
            timer.cancel();
        }
        pollTimer = null;

        UseCaseHandler handler = callArgsRepository;
        if (handler != null) {
            CallEvents events = callEvents;
            if (events == null) {
                return;
            }
            handler.execute(events, new CallEvents.Params());
        }

        // Clearing the cached call means the next fetched call is always stored as new by
        // handleCallFetched.
        getLocalRepository().setCall(null);

        if (inAppIvrUi != null) {
            inAppIvrUi.close();
        }

        inAppIvrUi = null;

        if (!UjetProviders.provideConfiguration().ignoreCallState) {
            if (Build.VERSION.SDK_INT >= 31) {
                TelephonyManager mgr = getTelephonyManager();
                if (mgr != null) {
                    TelephonyCallStateListener callback = callStateCallback;
                    if (callback == null) {
                        return;
                    }
                    mgr.unregisterTelephonyCallback(callback);
                }
                callStateCallback = null;
            } else {
                TelephonyManager mgr = getTelephonyManager();
                if (mgr != null) {
                    mgr.listen(legacyCallListener, PhoneStateListener.LISTEN_NONE);
                }
                legacyCallListener = null;
            }
        }

        // 10003 is the error notification and 10004 the sticky foreground one. Both are removed,
        // and stopForeground(true) also drops the sticky notification.
        if (callNotifier != null) {
            callNotifier.cancel(10003);
            if (callNotifier.foreground) {
                Logger2.verbose("Hide sticky call notification");
                NotificationManager notificationManager = (NotificationManager) callNotifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(10004);
                }
                callNotifier.service.stopForeground(true);
                callNotifier.foreground = false;
            }
        }
        callNotifier = null;

        if (networkMonitor != null) {
            networkMonitor.unregister(this);
        }
        networkMonitor = null;
        // Drops the shared chat service reference so it is not reused after this service is gone.
        ChatServiceHolder.chatService = null;
        SmartActionManager.INSTANCE.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system will not recreate the service after killing it, since a restart would have no
        // freshly saved call args to read.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean isCallScreenHidden() {
        // The call screen counts as hidden when the app is in the background or when no
        // UjetInAppIvrActivity is running.
        return !ServiceUtils.isAppInForeground(this) || !UjetInternal.INSTANCE.isAnyActivityRunning(UjetInAppIvrActivity.class);
    }

    @Override
    public void onSessionCodeReceived(String sessionCode, String deviceId) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onCallFinished() {
        endCall();
    }

    @Override
    public void endCallWithoutRating() {
        // Rating is disabled before ending, so the shared end path runs with the call marked not
        // ratable.
        getLocalRepository().getRateRepository().setRatable(false);
        endCall();
    }

    @Override
    public void updateUi() {
        if (inAppIvrUi != null) {
            inAppIvrUi.updateUi();
        }
    }

    @Override
    public void showErrorNotification(String message) {
        if (callNotifier != null) {
            callNotifier.showNotification(10003, message);
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public CobrowseController getCobrowseController() {
        if (inAppIvrUi != null) {
            return inAppIvrUi.getCobrowseController();
        }
        return null;
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (inAppIvrUi != null) {
            return inAppIvrUi.getFragmentManager();
        }
        return null;
    }

    /**
     * The common exit path. stopSelf schedules onDestroy, while the UI is closed right away.
     * Nulling inAppIvrUi keeps a second endCall, or the close in onDestroy, from closing the UI
     * twice.
     */
    public void endCall() {
        Logger2.debug("Ended in-app ivr call");
        ChatServiceHolder.reset();
        stopSelf();
        if (inAppIvrUi != null) {
            inAppIvrUi.close();
        }
        inAppIvrUi = null;
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) telephonyManagerLazy.getValue();
    }

    /**
     * Runs on the Timer's background thread. Each tick issues one getCall whose
     * CallStatusResponseHandler ends the service once the call reports ended.
     */
    public final class CallStatusPollTask extends TimerTask {
        @Override
        public void run() {
            if (callId == 0) {
                return;
            }
            getApiManager().getCall(callId, new CallStatusResponseHandler(UjetInAppIvrCallService.this));
        }
    }

    public static final class Companion {
        /** Stores the call's args where the service reads them, then starts the service. */
        public final void start(Context context, InAppIvrCallArgs args) {
            UjetProviders.provideInAppIvrCallRepository(context).save(args);
            ContextCompat.startForegroundService(context, new Intent(context, UjetInAppIvrCallService.class));
        }
    }

    private static final class TelephonyManagerProvider extends Lambda implements Function0 {
        private final UjetInAppIvrCallService ref;

        public TelephonyManagerProvider(UjetInAppIvrCallService ref) {
            super(0);
            this.ref = ref;
        }

        @Override
        public Object invoke() {
            // Returns null rather than throwing when the service is not a TelephonyManager, which
            // is why getTelephonyManager results are null-checked.
            Object systemService = ref.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (systemService instanceof TelephonyManager) {
                return (TelephonyManager) systemService;
            } else {
                return null;
            }
        }
    }

    private class CallLoadedHandler extends Lambda implements Function1 {
        CallLoadedHandler() {
            super(1);
        }

        @Override
        public final Object invoke(Object obj) {
            GetInAppIvrCallArgs.Result result = (GetInAppIvrCallArgs.Result) obj;

            InAppIvrCallArgs args = result.args;
            // A call id of 0 is treated the same as missing args: the chat state is reset and the
            // service stops.
            if (args != null && args.getCallId() != 0) {
                startCall(args.getCallId());
            } else {
                Logger2.warn("Call id not exists");
                ChatServiceHolder.reset();
                stopSelf();
            }
            return Unit.INSTANCE;
        }

        private void startCall(int callIdArg) {
            if (callIdArg == 0) {
                Logger2.warn("Call id should be not zero");
                return;
            }
            // Setting callId here is what lets CallStatusPollTask start issuing requests.
            callId = callIdArg;
            Logger2.debug("Set the call id to %d", callId);

            // One immediate fetch is made through CallFetchCallback, separate from the status
            // polls.
            getApiManager().getCall(callId, new CallFetchListener(new CallFetchCallback(UjetInAppIvrCallService.this)));
            // The null check stops repeated startCall calls from stacking timers. A delay of 0
            // makes the first poll fire at once, then every 5 × 1000 = 5000 ms.
            if (pollTimer == null) {
                pollTimer = new Timer();
                // Poll the call status every 5 seconds
                pollTimer.schedule(new CallStatusPollTask(), 0, 5 * DateUtils.SECOND_IN_MILLIS);
            }
        }
    }

    private class CallMissingHandler extends Lambda implements Function0 {
        CallMissingHandler() {
            super(0);
        }

        @Override
        public final Object invoke() {
            // Reached when the args lookup fails; without a call there is nothing to run, so the
            // service stops itself.
            Logger2.warn("In-app IVR call doesn't exist");
            ChatServiceHolder.reset();
            stopSelf();
            return Unit.INSTANCE;
        }
    }

    private class NetworkDisconnectedHandler extends Lambda implements Function0 {
        NetworkDisconnectedHandler() {
            super(0);
        }

        @Override
        public final Object invoke() {
            Logger2.warn("Network disconnected");
            if (inAppIvrUi != null) {
                inAppIvrUi.onNetworkDisconnected();
            }
            return Unit.INSTANCE;
        }
    }

    private class NetworkReconnectedHandler extends Lambda implements Function0 {
        NetworkReconnectedHandler() {
            super(0);
        }

        @Override
        public final Object invoke() {
            Logger2.debug("Network reconnected");
            if (inAppIvrUi != null) {
                inAppIvrUi.onNetworkReconnected();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Static, so it acts on the service passed in. An ended call goes straight to endCall; any
     * other call is cached and triggers a smart-actions request and a UI refresh.
     */
    public static void handleCallFetched(UjetInAppIvrCallService service, Call call) {
        CallInfo mCallInfo = call.getCallInfo();
        if (mCallInfo != null && mCallInfo.isEnded()) {
            service.endCall();
        } else {
            BaseEntity baseEntity = service.getLocalRepository().getCall();
            // The local call is replaced only when none is cached or the id differs. For example,
            // a cached id 42 with a fetched 42 keeps the stored entity, while a fetched 43
            // replaces it.
            if (baseEntity == null || baseEntity.getId() != call.getId()) {
                service.getLocalRepository().setCall(call);
                // The missing-listener case is only logged; processing continues.
                if (!(service.getApplication() instanceof UjetRequestListener)) {
                    Logger2.debug("doesn't have callback");
                }
            }
            Context applicationContext = service.getApplicationContext();
            boolean checkAppState = ServiceUtils.isAppInForeground(applicationContext);
            ApiManager apiManager = service.getApiManager();
            int callId = call.getId();
            // The request body carries whether the app is in the foreground at fetch time.
            VerifiableRequest verifiableRequest = new VerifiableRequest(checkAppState);
            SmartActionCallback callback = new SmartActionCallback(service);
            // Builds a POST with the call id as a path parameter; a call id 42 yields
            // "calls/42/smart_actions". The response is read as a String and handled by
            // SmartActionCallback.
            ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}/smart_actions", HttpMethod.Post).pathParameter("callId", Integer.valueOf(callId)).body(apiManager.serializer.serialize(verifiableRequest)).build();
            apiManager.execute(apiRequest, String.class, callback);
            // The rating repository and SmartActionManager get the call on every non-ended fetch,
            // even when the cached call was kept.
            service.getLocalRepository().getRateRepository().setCall(call);
            SmartActionManager.INSTANCE.setCall(call);
            if (service.inAppIvrUi != null) {
                service.inAppIvrUi.onCallUpdated();
            }
        }
    }

    public final class PhoneStateCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Idle telephony alone does not end the call. It also requires the audio mode to be
            // neither MODE_IN_CALL nor MODE_IN_COMMUNICATION.
            if (state == TelephonyManager.CALL_STATE_IDLE && !isAudioInCommunicationMode()) {
                Logger2.debug("Call ended: No ongoing communications");
                endCall();
            }
        }
    }

    public final class TelephonyCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            // Same rule as the legacy listener, used on API 31 and above.
            if (state == TelephonyManager.CALL_STATE_IDLE && !isAudioInCommunicationMode()) {
                Logger2.debug("Call ended: No ongoing communications");
                endCall();
            }
        }
    }

    /**
     * Returns false when the audio service is unavailable, so the idle listeners then treat the
     * call as over.
     */
    public boolean isAudioInCommunicationMode() {
        Object systemService = getSystemService(Context.AUDIO_SERVICE);
        if (!(systemService instanceof AudioManager))
            systemService = null;
        Integer mode = null;
        if (systemService != null) {
            mode = ((AudioManager) systemService).getMode();
        }
        if (mode != null && mode == AudioManager.MODE_IN_CALL) {
            return true;
        } else
            return mode != null && mode == AudioManager.MODE_IN_COMMUNICATION;
    }

}
