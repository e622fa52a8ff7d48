/*
 * Bridges the public SDK calls to the internal services, keeping all of its state in static fields
 * behind a single instance. init must run first: it checks that the Application implements
 * UjetRequestListener, configures optional modules, logging and the crash handler, registers an
 * activity lifecycle callback, and starts the managers. Most later entry points go through
 * checkInitialized, which throws until init has finished. The lifecycle callback keeps the
 * foreground flag, the list of live activity classes and the last non-SDK activity, which the
 * query methods read. getStatus derives the session state from which SDK service is running.
 */
package co.lorbemex.android.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetCustomData;
import co.lorbemex.android.UjetErrorCallback;
import co.lorbemex.android.UjetErrorListener;
import co.lorbemex.android.UjetEventListener;
import co.lorbemex.android.UjetOption;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetResponseCallback;
import co.lorbemex.android.UjetStartOptions;
import co.lorbemex.android.UjetStatus;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.LogWriter;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.ManagerFactory;
import co.lorbemex.android.ManagerInitializer;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.PushEventHandler;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ApplicationHolder;
import co.lorbemex.android.UjetUncaughtExceptionHandler;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UploadHelper;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.MediaSendHandler;
import co.lorbemex.android.CommunicationService;
import co.lorbemex.android.modulemanager.ConfigurationParameters;
import co.lorbemex.android.modulemanager.ModuleManager;
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.ServiceUtils;
import co.lorbemex.android.FeatureChecker;
import co.lorbemex.android.ChatServiceHolder;
import co.lorbemex.android.UjetException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Internal class which handles interactions between public API and the SDK
 */
public final class UjetInternal {
    /**
     * Single instance through which the instance methods are reached; every field it uses is
     * static, so all callers see the same state.
     */
    public static final UjetInternal INSTANCE = new UjetInternal();

    /**
     * Wraps the Application passed to init; both initialization checks treat a null
     * getApplication() as not initialized.
     */
    private static ApplicationHolder ujetRequestListener;
    private static UjetErrorListener ujetErrorListener;
    private static UjetErrorCallback ujetErrorCallback;
    /**
     * Weak reference to the most recently resumed activity outside the SDK package, so the SDK
     * never keeps a host screen alive; it may become null at any time.
     */
    private static WeakReference<Activity> lastActivityReference;
    /**
     * One entry per created activity, duplicates included. remove drops a single occurrence, so
     * two live instances of one class followed by one destroy still leave that class listed.
     */
    private static final ArrayList<Class<? extends Activity>> activityList = new ArrayList<>();
    /**
     * Held weakly so a stopped service can be collected; getCommunicationService then returns null
     * and callers fall back to the provider.
     */
    private static WeakReference<CommunicationService> communicationServiceReference;
    private static UjetEventListener ujetEventListener;

    /**
     * Set only as the last step of init, so an exception thrown earlier in init, such as the
     * Cobrowse check, leaves the SDK reporting uninitialized.
     */
    private static boolean isInitialized;

    private static final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Counts live activities whose package starts with "co.lorbemex.android.". Foreground is set
        // on every such create and cleared only when the count returns to zero. For example, two
        // SDK activities created and one destroyed leaves the count at 1, so the app stays
        // foreground.
        public int ujetActivityCount;

        // Counts SDK activities and records every created class; an activity whose class has no
        // Package returns before it is added to activityList.
        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Also counts SDK activities whose class package has no name, and raises foreground
            // before the class is added to activityList.
            Intrinsics.checkNotNullParameter(activity, "activity");
            Package activityPackage = activity.getClass().getPackage();
            if (activityPackage == null) return;

            String activityPackageName = activityPackage.getName();
            Intrinsics.checkNotNullExpressionValue(activityPackageName, "activityPackage.name");
            if (activityPackageName.startsWith("co.lorbemex.android.")) {
                ujetActivityCount++;

                UjetProviders.provideAppState().setForeground(true);
            }
            activityList.add(activity.getClass());
        }

        // Mirrors onActivityCreated: the null-package guard returns early so the list never loses
        // an entry it never added.
        @Override
        public final void onActivityDestroyed(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Package activityPackage = activity.getClass().getPackage();
            if (activityPackage == null) return;

            String activityPackageName = activityPackage.getName();
            boolean isUjetPackage = activityPackageName != null && activityPackageName.startsWith("co.lorbemex.android.");
            // Any non-SDK activity being destroyed clears the last-activity reference, even if it
            // is not the activity that reference points to.
            if (isUjetPackage) {
                ujetActivityCount--;
                if (ujetActivityCount == 0) {
                    UjetProviders.provideAppState().setForeground(false);
                }
            } else {
                if (lastActivityReference != null) {
                    lastActivityReference.clear();
                }
                lastActivityReference = null;
            }

            activityList.remove(activity.getClass());
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(outState, "outState");
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        // Only resumes of activities outside the SDK package update lastActivityReference, so
        // opening an SDK screen keeps pointing at the host screen underneath.
        @Override
        public final void onActivityResumed(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Package activityPackage = activity.getClass().getPackage();
            if (activityPackage == null) return;

            String activityPackageName = activityPackage.getName();
            boolean isUjetPackage = activityPackageName != null && activityPackageName.startsWith("co.lorbemex.android.");
            if (activityPackageName != null && !isUjetPackage) {
                lastActivityReference = new WeakReference<>(activity);
            }
        }
    };

    private UjetInternal() {}

    /**
     * Returns current status. Must be called after init().
     *
     * @return Current status.
     */
    public static final synchronized UjetStatus getStatus() {
        // Throws UjetException when init has not completed or the held application is gone.
        Application application = INSTANCE.checkInitialized();

        // Checked in a fixed order, so if more than one service runs at once, chat wins over voice
        // call, which wins over in-app IVR.
        if (ServiceUtils.isServiceRunning(application, UjetChatService.class)) {
            return UjetStatus.InChat;
        } else if (ServiceUtils.isServiceRunning(application, UjetCallService.class)) {
            return UjetStatus.InVoiceCall;
        } else if (ServiceUtils.isServiceRunning(application, UjetInAppIvrCallService.class)) {
            return UjetStatus.InPstnCall;
        } else {
            return UjetStatus.None;
        }
    }

    /**
     * Set UjetErrorListener.
     *
     * @param userErrorListener Listener to be set.
     */
    public static final void setUjetErrorListener(UjetErrorListener userErrorListener) {
        ujetErrorListener = userErrorListener;
    }

    /**
     * Set UjetErrorCallback.
     *
     * @param userErrorCallback Callback to be set.
     */
    public static final void setUjetErrorCallback(UjetErrorCallback userErrorCallback) {
        ujetErrorCallback = userErrorCallback;
    }

    /**
     * Get UjetErrorListener.
     *
     * @return the UjetErrorListener that was previously set.
     */
    public static final UjetErrorListener getUjetErrorListener() {
        return ujetErrorListener;
    }

    /**
     * Get UjetErrorCallback.
     *
     * @return the UjetErrorCallback that was previously set.
     */
    public static final UjetErrorCallback getUjetErrorCallback() {
        return ujetErrorCallback;
    }

    /**
     * Returns false instead of throwing when the SDK is not initialized; the && short-circuit
     * means PushEventHandler is not consulted in that case.
     */
    public static final synchronized boolean canHandlePush(Map<String, String> pushEventData) {
        Intrinsics.checkNotNullParameter(pushEventData, "pushEventData");

        return INSTANCE.isUjetInitialized() && PushEventHandler.canHandle(pushEventData);
    }

    /**
     * Initializes UJET SDK. This method is supposed to be called from the Application class.
     * Before the first execution of this method, an implementation of {@link UjetRequestListener}
     * must be set to the application class.
     *
     * @param application Application instance.
     * @param ujetOption Option to be set for the first initialization. Refer to {@link UjetOption}.
     * @return it is always {@code true}.
     */
    public static final synchronized boolean init(Application application, UjetOption ujetOption) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(ujetOption, "ujetOption");

        // Enforced here, so start's later instanceof check only shows its toast if this rule is
        // bypassed.
        if (!(application instanceof UjetRequestListener)) {
            throw new UjetException("Please implement UjetRequestListener in your Application class");
        }

        HashMap<String, String> config = new HashMap<>();
        String cobrowseLicenseKey = ujetOption.getCobrowseLicenseKey();
        // Null and empty strings are both skipped, so the module configuration only receives keys
        // with content; keys are the enum constant names.
        if (!(cobrowseLicenseKey == null || cobrowseLicenseKey.length() == 0)) {
            config.put(ConfigurationParameters.COBROWSE_API_KEY.name(), ujetOption.getCobrowseLicenseKey());
        }
        String customCobrowseURL = ujetOption.getCobrowseURL();
        if (!(customCobrowseURL == null || customCobrowseURL.length() == 0)) {
            config.put(ConfigurationParameters.COBROWSE_CUSTOM_URL.name(), ujetOption.getCobrowseURL());
        }
        // Modules are configured before anything else so their settings exist when the managers
        // start below.
        ModuleManager.INSTANCE.configure(config);

        // Replaced on every init call, so a later init rebinds the SDK to the new Application.
        INSTANCE.ujetRequestListener = new ApplicationHolder(application);
        UjetConfig ujetConfig = UjetConfig.Companion.create(application, ujetOption);
        int logLevel = ujetConfig.logLevel;
        // A new LogWriter is created and started on every call, with the level taken from the
        // merged UjetConfig.
        LogWriter logWriter = Logger2.logWriter = new LogWriter();
        Logger2.logLevel = logLevel;
        logWriter.start();
        // Wipes the stored outgoing-call preferences on each init, so no call state from a
        // previous process run carries over.
        application.getApplicationContext()
                .getSharedPreferences("co.lorbemex.android.outgoing_call", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();

        activityList.clear();

        // Unregistering first keeps repeated init calls from registering the same callbacks twice
        // and double counting activities.
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        Logger2.logInfo("Succeed to initialize UJET");
        if (ujetConfig.uncaughtExceptionHandlerEnabled) {
            Thread.UncaughtExceptionHandler currentDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The instanceof check keeps the SDK handler from wrapping itself; otherwise the
            // current default is wrapped so it still receives crashes after the SDK handler.
            if (currentDefaultHandler instanceof UjetUncaughtExceptionHandler) {
                Logger2.logDebug("UncaughtExceptionHandler is already installed");
            } else {
                Thread.UncaughtExceptionHandler newHandler = new UjetUncaughtExceptionHandler(application, currentDefaultHandler);
                Thread.setDefaultUncaughtExceptionHandler(newHandler);
            }
        }
        INSTANCE.initializeAllManagers(application);

        // Only null counts as unset here, unlike the config step above: an empty key is not passed
        // to the module but still triggers this exception if Cobrowse is not loaded. Example: key
        // "" with no Cobrowse module throws, while a null key with the module present only logs a
        // warning.
        if (ujetOption.getCobrowseLicenseKey() != null && !Cobrowse.Companion.isEnabled()) {
            throw new IllegalArgumentException(
                "Cobrowse.io license key was set but the Cobrowse feature could not be loaded. " +
                "Make sure the 'co.lorbemex.android:ujet-cobrowse-android' dependency is included"
            );
        } else if (ujetOption.getCobrowseLicenseKey() == null && Cobrowse.Companion.isEnabled()) {
            Logger2.logWarning("Cobrowse library is present but license key not set. " +
                     "Did you forget to call UjetOption.Builder.setCobrowseLicenseKey(..)?");
        }

        isInitialized = true;

        return true;
    }

    /**
     * Cancels any jobs in the shared SDK coroutine scope before launching ManagerInitializer in
     * it, so work from an earlier init does not run alongside the new one. Smart actions are wired
     * synchronously afterwards, without waiting for that coroutine.
     */
    private void initializeAllManagers(Application application) {
        clearUjetScope();
        Context applicationContext = application.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "application.applicationContext");
        ManagerFactory managerFactory = ManagerFactory.INSTANCE;
        Intrinsics.checkNotNullParameter(applicationContext, "context");
        CoroutineScope provideUjetScope = UjetProviders.provideUjetScope();
        Intrinsics.checkNotNullExpressionValue(provideUjetScope, "provideUjetScope()");
        BuildersKt.launch(provideUjetScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ManagerInitializer(applicationContext));

        initializeSmartActions(application);
    }

    /**
     * Fills SmartActionManager's static dependencies, then gives MediaSendHandler the same
     * repository and API instances by reading them back from SmartActionManager, so both share one
     * set.
     */
    private void initializeSmartActions(Application context) {
        FeatureChecker smartActionsFactory = FeatureChecker.INSTANCE;
        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(smartActionsFactory, "smartActionsFactory");

        UploadRepository provideUploadRepository = UjetProviders.provideUploadRepository(context);
        Intrinsics.checkNotNullExpressionValue(provideUploadRepository, "provideUploadRepository(context)");
        SmartActionManager.uploadRepository = provideUploadRepository;

        LocalRepository provideLocalRepository = LocalRepository.getInstance(context, UjetProviders.provideRepositoryDependency());
        Intrinsics.checkNotNullExpressionValue(provideLocalRepository, "provideLocalRepository(context)");
        SmartActionManager.localRepository = provideLocalRepository;

        ApiManager provideApiManager = UjetProviders.provideApiManager(context);
        Intrinsics.checkNotNullExpressionValue(provideApiManager, "provideApiManager(context)");
        SmartActionManager.apiManager = provideApiManager;

        SmartActionManager.chatPreferences = context.getApplicationContext().getSharedPreferences("co.lorbemex.android.preferences.chat", 0);
        SmartActionManager.featureChecker = smartActionsFactory;

        // The cache folder sits under the app cache directory; mkdir creates only this single
        // level, and its result is not checked.
        File file = new File(context.getCacheDir(), "smartActionsCache");
        Intrinsics.checkNotNullParameter(file, "<set-?>");
        SmartActionManager.cacheDir = file;
        if (!smartActionManager.getCacheDir().exists()) {
            smartActionManager.getCacheDir().mkdir();
        }

        LocalRepository localRepository = SmartActionManager.localRepository;
        ApiManager apiManager = SmartActionManager.apiManager;
        UploadRepository uploadRepository = SmartActionManager.uploadRepository;

        Intrinsics.checkNotNullParameter(localRepository, "localRepository");
        Intrinsics.checkNotNullParameter(apiManager, "apiManager");
        Intrinsics.checkNotNullParameter(uploadRepository, "uploadRepository");
        MediaSendHandler.localRepository = localRepository;
        MediaSendHandler.apiManager = apiManager;
        // The upload helper pairs the shared ApiManager with the upload repository obtained from
        // the provider above.
        MediaSendHandler.uploadHelper = new UploadHelper(apiManager, uploadRepository);
    }

    /**
     * Sets UjetOption. Must be called after init().
     *
     * @param ujetOption Option to be set.
     */
    public static final synchronized void setOptions(UjetOption ujetOption) {
        Intrinsics.checkNotNullParameter(ujetOption, "ujetOption");
        // Only the logging and crash handler settings are reapplied here; module configuration and
        // managers are left as init set them.
        Application application = INSTANCE.checkInitialized();

        UjetConfig config = UjetConfig.Companion.create(application, ujetOption);
        int logLevel = config.logLevel;
        LogWriter logWriter = Logger2.logWriter = new LogWriter();
        Logger2.logLevel = logLevel;
        logWriter.start();

        if (config.uncaughtExceptionHandlerEnabled) {
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (currentHandler instanceof UjetUncaughtExceptionHandler) {
                Logger2.logDebug("UncaughtExceptionHandler is already installed");
            } else {
                Thread.UncaughtExceptionHandler newHandler = new UjetUncaughtExceptionHandler(application, currentHandler);
                Thread.setDefaultUncaughtExceptionHandler(newHandler);
            }
        } else {
            // Only an SDK handler that is currently the default is removed, by restoring the
            // handler it wrapped; if another handler was installed on top of it, nothing changes.
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (currentHandler instanceof UjetUncaughtExceptionHandler) {
                Logger2.logDebug("Uninstalling UjetUncaughtExceptionHandler");
                UjetUncaughtExceptionHandler uncaughtExceptionHandler = (UjetUncaughtExceptionHandler) currentHandler;
                Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler.defaultHandler);
            }
        }
    }

    /**
     * Launches UJET activity with ticket settings
     *
     * @param startOptions Is used to provide the SDK with ticket settings.
     */
    public static final synchronized void start(UjetStartOptions startOptions) {
        Intrinsics.checkNotNullParameter(startOptions, "ujetStartOptions");

        UjetInternal ujet = UjetInternal.INSTANCE;
        Context context = ujet.checkInitialized();

        // Every start option is copied onto the provided UjetContext before the activity launches,
        // so the launched activity can read the request from it.
        if (context instanceof UjetRequestListener) {
            UjetContext ujetContext = UjetProviders.provideUjetContext(context.getApplicationContext());
            ujetContext.menuKey = startOptions.getMenuKey();
            ujetContext.ivrPhoneNumber = startOptions.getIvrPhoneNumber();
            ujetContext.ticketId = startOptions.getTicketId();
            ujetContext.customData = startOptions.getUnsignedCustomData();
            ujetContext.setSkipSplash(startOptions.isSkipSplash());
            ujetContext.preferredChannel = startOptions.getPreferredChannel();
            UjetActivity.launchWithIvrMode(context, startOptions.isIvrMode());
        } else {
            // Reached only if the application is not a UjetRequestListener; the user then sees a
            // long toast and no activity opens.
            Toast.makeText(context, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Launches the UJET Activity.
     *
     * @param menuKey The menu key used to pick the queue the ticket will go to.
     *
     * @param customData Instance of {@link UjetCustomData} with extra information for the agent.
     *
     * @param ivrPhoneNumber The IVR phone number.
     *
     * @param ivrMode Whether to launch in IVR mode.
     *
     * @param skipSplash Skips the splash page.
     */
    public static final synchronized void start(String menuKey, UjetCustomData customData, String ivrPhoneNumber, boolean ivrMode, boolean skipSplash) {
        Context context = INSTANCE.checkInitialized();

        // Unlike the options-based overload, this one does not assign ticketId or preferredChannel
        // on the provided context.
        if (context instanceof UjetRequestListener) {
            UjetContext ujetContext = UjetProviders.provideUjetContext(context.getApplicationContext());
            ujetContext.ivrPhoneNumber = ivrPhoneNumber;
            ujetContext.menuKey = menuKey;
            ujetContext.customData = customData;
            ujetContext.setSkipSplash(skipSplash);
            UjetActivity.launchWithIvrMode(context, ivrMode);
        } else {
            Toast.makeText(context, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Launches the UJET Activity.
     */
    public static final synchronized void startUjetActivity() {
        // Launches without IVR mode and without writing any ticket fields to UjetContext.
        UjetActivity.launchWithIvrMode(INSTANCE.checkInitialized(), false);
    }

    /**
     * Disconnects the current communication with UJET by broadcasting an end request
     * when a chat or call is active.
     *
     * @param responseListener Callback listener to receive response.
     */
    public static final void disconnect(UjetResponseCallback responseListener) {
        // Not synchronized itself, but the status check below enters the synchronized getStatus.
        Context context = INSTANCE.checkInitialized().getApplicationContext();
        Logger2.logMessage("End communication request received");

        // The callback is stored before the status check, so it is replaced even when no session
        // is active and no broadcast is sent.
        ChatServiceHolder.disconnectCallback = responseListener;
        if (getStatus() != UjetStatus.None) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The end request goes out as a local broadcast, so only receivers registered in this
            // process can act on it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("co.lorbemex.broadcast.end_communication"));
        }
    }

    /**
     * Clear all user data.
     */
    public static final void clearUserData() {
        // Clears the chat holder's data first, then cancels all coroutine jobs in the shared SDK
        // scope.
        Context context = INSTANCE.checkInitialized().getApplicationContext();
        ChatServiceHolder.clear(context);

        INSTANCE.clearUjetScope();
    }

    /**
     * Returns the ApplicationHolder set by init, or null before the first init call.
     */
    public static final UjetRequestListener getUjetRequestListener() {
        return ujetRequestListener;
    }

    /**
     * Boolean form of checkInitialized for callers that must not throw.
     */
    private synchronized boolean isUjetInitialized() {
        return isInitialized && ujetRequestListener.getApplication() != null;
    }

    /**
     * The two checks throw the same UjetException message, whether init never completed or the
     * held application is null.
     */
    private synchronized Application checkInitialized() {
        if (!isInitialized) {
            throw new UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate");
        }
        Application application = ujetRequestListener.getApplication();
        if (application != null) {
            return application;
        } else {
            throw new UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate");
        }
    }

    /**
     * Passing null cancels with a default cancellation cause.
     */
    private void clearUjetScope() {
        CoroutineScope provideUjetScope = UjetProviders.provideUjetScope();
        Intrinsics.checkNotNullExpressionValue(provideUjetScope, "provideUjetScope()");
        CoroutineScopeKt.cancel(provideUjetScope, null);
    }

    /**
     * Prefers the repository of the live communication service; if the service is gone or has
     * none, a repository comes from the provider for this context.
     */
    public static final UploadRepository getCurrentUploadRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        UjetInternal ujetInternal = INSTANCE;
        CommunicationService communicationService = ujetInternal.getCommunicationService();
        UploadRepository provideUploadRepository;
        if (communicationService != null) {
            provideUploadRepository = communicationService.getUploadRepository();
            if (provideUploadRepository != null) {
                return provideUploadRepository;
            }
        }
        provideUploadRepository = UjetProviders.provideUploadRepository(context);
        Intrinsics.checkNotNullExpressionValue(provideUploadRepository, "provideUploadRepository(context)");
        return provideUploadRepository;
    }

    /**
     * Matches exact classes through List.contains, so a subclass of a given class does not count;
     * called with no classes it returns false.
     */
    @SafeVarargs
    public final boolean isAnyActivityRunning(Class<? extends Activity>... classes) {
        Intrinsics.checkNotNullParameter(classes, "classes");
        for (Class<? extends Activity> clazz : classes) {
            if (activityList.contains(clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while any chat, call or in-app IVR activity instance is still in activityList, that is
     * created and not yet destroyed.
     */
    public static final boolean isAnyCommunicationActivityRunning() {
        return INSTANCE.isAnyActivityRunning(UjetChatActivity.class, UjetCallActivity.class, UjetInAppIvrActivity.class);
    }

    /**
     * Null when no host activity was resumed, one was destroyed after it, or it was collected.
     */
    public static final Activity getLastActivity() {
        return lastActivityReference != null ? lastActivityReference.get() : null;
    }

    public final CommunicationService getCommunicationService() {
        return communicationServiceReference != null ? communicationServiceReference.get() : null;
    }

    public final void setCommunicationService(CommunicationService communicationService) {
        // Passing null clears the stored reference instead of wrapping a null.
        communicationServiceReference = communicationService == null ? null : new WeakReference<>(communicationService);
    }

    /**
     * Rejects null, so the listener can be replaced but not cleared through this setter.
     */
    public static final void setUjetEventListener(UjetEventListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "ujetEventListener");
        ujetEventListener = eventListener;
    }

    public final UjetEventListener getUjetEventListener() {
        return ujetEventListener;
    }
}
