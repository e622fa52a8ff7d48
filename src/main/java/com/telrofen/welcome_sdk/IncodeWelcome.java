package com.telrofen.welcome_sdk;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.data.local.model.delayed_onboarding.DelayedOnboardingSyncError;
import com.telrofen.welcome_sdk.data.remote.ApiClient;
import com.telrofen.welcome_sdk.data.remote.beans.CaptchaResponse;
import com.telrofen.welcome_sdk.data.remote.beans.ResponseSuccess;
import com.telrofen.welcome_sdk.data.secure.EncryptionHelper;
import com.telrofen.welcome_sdk.data.secure.FieldEncryptor;
import com.telrofen.welcome_sdk.listeners.EventListener;
import com.telrofen.welcome_sdk.listeners.FetchWorkflowListener;
import com.telrofen.welcome_sdk.listeners.SyncDelayedOnboardingListener;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.modules.ProcessId;
import com.telrofen.welcome_sdk.results.FaceMatchResult;
import com.telrofen.welcome_sdk.ui.delayed_onboarding.DelayedOnboardingIntroActivity;
import com.telrofen.welcome_sdk.results.DocumentValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libraries.LibraryPreparer;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.PublishSubject;

/**
 * The SDK's entry point. {@link IncodeWelcomeInitProvider} creates it when the app's process starts; the host
 * app then sets its back end with {@link Builder} and starts flows, fetches workflows and syncs onboardings
 * kept on the device. Screens reach the session's data and publish their results through it.
 */
@Keep
public final class IncodeWelcome {
    private static volatile IncodeWelcome instance;

    private final Context context;
    private final DataRepository repository;
    private final ResultDispatcher resultDispatcher = new ResultDispatcher(this);
    private final SdkComponent sdkComponent;
    volatile FlowRunner flowRunner;
    private volatile EventListener eventListener;
    private FieldEncryptor fieldEncryptor;
    private final LibraryPreparer libraryPreparer;
    private final List<FaceMatchResult> faceMatchResults = new ArrayList<>();
    private final DelayedOnboardingEvents delayedOnboardingEvents = new DelayedOnboardingEvents();
    private Disposable pendingSync = Disposables.disposed();
    private final SdkConfig sdkConfig = new SdkConfig();
    private final PublishSubject<DocumentValidationResult> documentValidationSubject = PublishSubject.create();
    private final PublishSubject<OCRData> ocrDataSubject = PublishSubject.create();
    private final TutorialHandler tutorialHandler = finished -> resultDispatcher.dispatch(
            finished ? ResultCode.SUCCESS : ResultCode.USER_CANCELLED);

    private IncodeWelcome(Context context) {
        this.context = context.getApplicationContext();
        this.repository = new DataRepository(this.context);
        this.sdkComponent = new SdkComponent(repository);
        documentValidationSubject.subscribe(resultDispatcher::dispatch);
        this.libraryPreparer = new LibraryPreparer(this.context, repository);
    }

    /** How the results screen asks for the session's score. */
    @Keep
    public enum ScoreMode {
        FULL
    }

    /** Called by {@link IncodeWelcomeInitProvider} when the app's process starts. */
    public static void initFromProvider(ContentProvider provider) {
        forApp(provider.getContext());
    }

    /** The app's instance: one per application. */
    private static synchronized IncodeWelcome forApp(Context context) {
        IncodeWelcome sdk = instance;
        if (sdk == null || sdk.context != context.getApplicationContext()) {
            sdk = new IncodeWelcome(context);
            instance = sdk;
        }
        return sdk;
    }

    public static IncodeWelcome getInstance() {
        IncodeWelcome sdk = instance;
        if (sdk == null) {
            throw new IllegalStateException("IncodeWelcome is not initialised: declare IncodeWelcomeInitProvider or use IncodeWelcome.Builder");
        }
        return sdk;
    }

    /** The host app's set-up: its back end's address and its API key. */
    @Keep
    public static final class Builder {
        private final Context context;
        private final String apiUrl;
        private final String apiKey;
        private ThemeConfiguration themeConfiguration;

        public Builder(Context context, String apiUrl, String apiKey) {
            this.context = context;
            this.apiUrl = apiUrl;
            this.apiKey = apiKey;
        }

        /** The host's styles for the SDK's widgets; theming is on once one is set. */
        public Builder setThemeConfiguration(ThemeConfiguration themeConfiguration) {
            this.themeConfiguration = themeConfiguration;
            return this;
        }

        public IncodeWelcome build() {
            IncodeWelcome sdk = forApp(context);
            if (themeConfiguration != null) {
                sdk.sdkComponent.themeComponent().setThemeConfiguration(themeConfiguration);
                sdk.repository.setThemeEnabled(true);
            }
            sdk.repository.setApiClient(apiKey == null || apiKey.isEmpty() ? null : new ApiClient(apiUrl, apiKey));
            return sdk;
        }
    }

    /**
     * Runs the flow's modules in order; the listener gets each module's result, and an error result when the
     * flow can't run.
     */
    public void startOnboarding(Context context, OnboardingFlowConfig config, EventListener listener) {
        FlowRunner running = flowRunner;
        if (running != null) {
            running.dispose();
        }
        eventListener = listener;
        FlowRunner runner = new FlowRunner(context, config, listener, repository);
        flowRunner = runner;
        runner.start();
    }

    public void fetchWorkflows(FetchWorkflowListener listener) {
        repository.getWorkflows().subscribe(listener::onWorkflowsFetched, listener::onError);
    }

    /**
     * Sends the onboardings kept on the device to the back end, once the user starts it on the delayed
     * onboarding intro; closing the intro sends nothing.
     */
    public synchronized void syncDelayedOnboardings(SyncDelayedOnboardingListener listener) {
        pendingSync.dispose();
        pendingSync = delayedOnboardingEvents.subject.take(1).subscribe(start -> repository.syncDelayedOnboardings()
                .subscribe(listener::onDelayedOnboardingSyncCompleted, e -> listener.onError(new DelayedOnboardingSyncError(e, 0))));
        context.startActivity(new Intent(context, DelayedOnboardingIntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** What the delayed onboarding intro posts when the user starts. */
    public DelayedOnboardingEvents getDelayedOnboardingEvents() {
        return delayedOnboardingEvents;
    }

    public static final class DelayedOnboardingEvents {
        private final PublishSubject<Object> subject = PublishSubject.create();

        public void post(Object event) {
            subject.onNext(event);
        }
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /** Hands a screen's event to the host's listener. */
    public void sendEvent(Event event, HashMap<String, Object> data) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent(event, data);
        }
    }

    /** What the SDK's widgets read: the session's data and the theme. */
    public static SdkComponent sdkComponent() {
        return getInstance().sdkComponent;
    }

    public SdkComponent getSdkComponent() {
        return sdkComponent;
    }

    public DataRepository getRepository() {
        return repository;
    }

    /** The running flow's configuration. */
    public OnboardingFlowConfig getFlowConfig() {
        FlowRunner running = flowRunner;
        return running == null ? null : running.getConfig();
    }

    public Single<CaptchaResponse> requestCaptcha() {
        return repository.requestCaptcha();
    }

    public Single<ResponseSuccess> verifyCaptcha(String code) {
        return repository.verifyCaptcha(code);
    }

    public ResultDispatcher getResultDispatcher() {
        return resultDispatcher;
    }

    /** What the screens' components are built from: the SDK's parts. */
    public SdkComponent getAppComponent() {
        return sdkComponent;
    }

    /** What the watchlist screens' components are built from. */
    public SdkComponent getWatchlistComponent() {
        return sdkComponent;
    }

    public LibraryPreparer getLibraryPreparer() {
        return libraryPreparer;
    }

    /** The running flow's configuration, or null when no flow runs. */
    public OnboardingFlowConfig getConfig() {
        FlowRunner runner = flowRunner;
        return runner == null ? null : runner.config;
    }

    /** Whether the face match compares the first ID's photo: the flow captures an ID. */
    public boolean isPrimaryFaceMatchOptionEnabled() {
        return hasIdModule(false);
    }

    /** Whether the face match compares a second ID's photo: the flow captures a second ID. */
    public boolean isSecondaryFaceMatchOptionEnabled() {
        return hasIdModule(true);
    }

    /** The face matches of the session so far, in order. */
    public List<FaceMatchResult> getFaceMatchResults() {
        return faceMatchResults;
    }

    private boolean hasIdModule(boolean second) {
        OnboardingFlowConfig config = getConfig();
        if (config != null) {
            for (BaseModule module : config.getModules()) {
                if (module.getModule() == Modules.ID && second == (module instanceof ProcessId
                        && ((ProcessId) module).getIdCategory() == IdCategory.SECOND)) {
                    return true;
                }
            }
        }
        return false;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /** Where the capture screens publish their result; the flow takes it on, and their other screens close. */
    public PublishSubject<DocumentValidationResult> getDocumentValidationSubject() {
        return documentValidationSubject;
    }

    /** The data read from a captured document (an address statement's, with none read: empty). */
    public PublishSubject<OCRData> getOcrDataSubject() {
        return ocrDataSubject;
    }

    /** Takes the selfie tutorial's end on to the flow: its module goes on when the user continued. */
    public TutorialHandler selfieTutorialHandler() {
        return tutorialHandler;
    }

    public TutorialHandler videoSelfieTutorialHandler() {
        return tutorialHandler;
    }

    /** Whether captures are only taken and kept, without their results. */
    public boolean isCaptureOnlyMode() {
        return false;
    }

    /** Whether a capture ends without its result screen's data. */
    public boolean isResultSkipEnabled() {
        return false;
    }

    /** What a tutorial reports when it ends: whether the user went on (true) or left (false). */
    public interface TutorialHandler {
        void onTutorialFinished(boolean finished);
    }

    /** Data read from a captured document. */
    @Keep
    public static final class OCRData {
        public final String text;

        public OCRData(String text) {
            this.text = text;
        }

        public static OCRData createEmpty() {
            return new OCRData("");
        }
    }

    public synchronized FieldEncryptor getFieldEncryptor() {
        if (fieldEncryptor == null) {
            fieldEncryptor = new FieldEncryptor(context, new EncryptionHelper());
        }
        return fieldEncryptor;
    }
}
