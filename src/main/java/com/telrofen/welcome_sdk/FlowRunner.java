package com.telrofen.welcome_sdk;

import android.content.Context;
import android.content.Intent;

import com.telrofen.welcome_sdk.commons.utils.IntentUtils;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.listeners.EventListener;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.EKYB;
import com.telrofen.welcome_sdk.modules.EKYC;
import com.telrofen.welcome_sdk.modules.IntroChecks;
import com.telrofen.welcome_sdk.modules.DocumentScan;
import com.telrofen.welcome_sdk.modules.IdScan;
import com.telrofen.welcome_sdk.modules.MachineLearningConsent;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.modules.UserConsent;
import com.telrofen.welcome_sdk.results.ApproveResult;
import com.telrofen.welcome_sdk.results.BaseResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;
import com.telrofen.welcome_sdk.ui.captcha.CaptchaActivity;
import com.telrofen.welcome_sdk.ui.curp_validation.CurpValidationActivity;
import com.telrofen.welcome_sdk.ui.ekyb.EKYBActivity;
import com.telrofen.welcome_sdk.ui.ekyc.EKYCActivity;
import com.telrofen.welcome_sdk.ui.email_address.EmailAddressActivity;
import com.telrofen.welcome_sdk.ui.geolocation.GeolocationActivity;
import com.telrofen.welcome_sdk.ui.id_info.IdInfoActivity;
import com.telrofen.welcome_sdk.ui.intro.IntroActivity;
import com.telrofen.welcome_sdk.ui.ml_consent.MachineLearningConsentActivity;
import com.telrofen.welcome_sdk.ui.name.NameActivity;
import com.telrofen.welcome_sdk.ui.phone_number.PhoneNumberActivity;
import com.telrofen.welcome_sdk.ui.signature_form.SignatureFormActivity;
import com.telrofen.welcome_sdk.ui.tax_id_validation.TaxIdValidationActivity;
import com.telrofen.welcome_sdk.ui.user_consent.UserConsentActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.ValidationActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationBaseActivity;
import com.telrofen.welcome_sdk.ui.camera.qr_code.QRCodeScanTipsActivity;
import com.telrofen.welcome_sdk.ui.document_scan.SelectDocumentSourceActivity;
import com.telrofen.welcome_sdk.ui.tutorial.TutorialFrontActivity;
import com.telrofen.welcome_sdk.ui.tutorial.TutorialPassportActivity;
import com.telrofen.welcome_sdk.ui.tutorial.TutorialSelfieActivity;
import com.telrofen.welcome_sdk.ui.tutorial.TutorialVideoSelfieActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import idinfo.IdInfoData;
import io.reactivex.disposables.CompositeDisposable;
import validation.ModuleConfigurationException;

/**
 * Runs a flow: starts a back-end session, then each module's step in order. A step opens the module's screen,
 * or, for a module that needs none, makes its back-end call; either way the step's result comes back through
 * {@link ResultDispatcher}, goes to the back end and then to the host's listener, and the next module starts.
 * The flow stops when the user cancels a module.
 */
final class FlowRunner {
    /** How a module runs. */
    interface Step {
        void run(Context context, BaseModule module, FlowRunner runner);
    }

    private static final Map<Modules, Step> STEPS = new EnumMap<>(Modules.class);

    static {
        STEPS.put(Modules.USER_APPROVAL, (context, module, runner) -> runner.approve());
        // Form and consent screens
        STEPS.put(Modules.INTRO, (context, module, runner) ->
                IntroActivity.start(context, new ArrayList<>(Arrays.asList(IntroChecks.values()))));
        STEPS.put(Modules.USER_CONSENT, (context, module, runner) -> UserConsentActivity.start(context, (UserConsent) module));
        STEPS.put(Modules.ML_CONSENT, (context, module, runner) ->
                MachineLearningConsentActivity.start(context, ((MachineLearningConsent) module).getConsentType()));
        STEPS.put(Modules.NAME_CAPTURE, (context, module, runner) -> NameActivity.start(context));
        STEPS.put(Modules.PHONE, (context, module, runner) -> PhoneNumberActivity.start(context, false, 0));
        STEPS.put(Modules.EMAIL, (context, module, runner) -> EmailAddressActivity.start(context, false));
        STEPS.put(Modules.TAX_ID_VALIDATION, (context, module, runner) -> TaxIdValidationActivity.launch(context));
        STEPS.put(Modules.OTP, (context, module, runner) -> open(context, CaptchaActivity.class));
        STEPS.put(Modules.EKYB, (context, module, runner) -> EKYBActivity.start(context, (EKYB) module));
        STEPS.put(Modules.EXTERNAL_VERIFICATION, (context, module, runner) -> EKYCActivity.start(context, (EKYC) module));
        STEPS.put(Modules.ID_OCR, (context, module, runner) ->
                IdInfoActivity.start(context, new IdInfoData("", Objects.toString(runner.repository.getFirstName(), ""), "", "",
                        Objects.toString(runner.repository.getLastName(), "")), true));
        STEPS.put(Modules.GEOLOCATION, (context, module, runner) -> GeolocationActivity.launch(context));
        STEPS.put(Modules.CURP_VALIDATION, (context, module, runner) -> open(context, CurpValidationActivity.class));
        STEPS.put(Modules.SIGNATURE, (context, module, runner) -> open(context, SignatureFormActivity.class));
        STEPS.put(Modules.ID, FlowRunner::captureId);
        STEPS.put(Modules.PASSPORT_SCAN, FlowRunner::captureId);
        STEPS.put(Modules.DOCUMENT_CAPTURE, (context, module, runner) -> {
            DocumentScan scan = module instanceof DocumentScan ? (DocumentScan) module
                    : new DocumentScan(DocumentType.OTHER_DOCUMENT_1, true);
            SelectDocumentSourceActivity.start(context, null, scan.getDocumentType(), scan.isShowTutorial());
        });
        STEPS.put(Modules.QR_SCAN, (context, module, runner) -> open(context, QRCodeScanTipsActivity.class));
        STEPS.put(Modules.SELFIE, (context, module, runner) -> open(context, TutorialSelfieActivity.class));
        STEPS.put(Modules.VIDEO_ONBOARDING, (context, module, runner) -> open(context, TutorialVideoSelfieActivity.class));
    }

    private final Context context;
    private final List<BaseModule> modules;
    private final OnboardingFlowConfig config;
    private final EventListener listener;
    private final DataRepository repository;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private int index = -1;
    private boolean finished;

    FlowRunner(Context context, OnboardingFlowConfig config, EventListener listener, DataRepository repository) {
        this.context = context;
        this.config = config;
        this.modules = config.getModules();
        this.listener = listener;
        this.repository = repository;
    }

    void start() {
        try {
            verify();
        } catch (ModuleConfigurationException e) {
            finish(new BaseResult(ResultCode.ERROR, e));
            return;
        }
        disposables.add(repository.startSession(config).subscribe(id -> next(),
                e -> finish(new BaseResult(ResultCode.ERROR, e))));
    }

    /** The result of the running module. */
    void onModuleResult(SdkResult result) {
        if (finished || index < 0) {
            return;
        }
        disposables.add(repository.sendResult(modules.get(index).getModule(), result).subscribe(() -> {
            listener.onEvent(result);
            if (result.resultCode == ResultCode.USER_CANCELLED) {
                finished = true;
            } else {
                next();
            }
        }, e -> finish(new BaseResult(ResultCode.ERROR, e))));
    }

    OnboardingFlowConfig getConfig() {
        return config;
    }

    void dispose() {
        finished = true;
        disposables.dispose();
    }

    private void verify() throws ModuleConfigurationException {
        List<Modules> types = new ArrayList<>();
        for (BaseModule module : modules) {
            types.add(module.getModule());
        }
        for (BaseModule module : modules) {
            module.verifyConfiguration(types);
        }
        for (Modules type : types) {
            if (!STEPS.containsKey(type)) {
                throw new ModuleConfigurationException(type + " has no step to run in a flow");
            }
        }
    }

    private void next() {
        if (finished || ++index >= modules.size()) {
            finished = true;
            return;
        }
        BaseModule module = modules.get(index);
        STEPS.get(module.getModule()).run(context, module, this);
    }

    /** The ID or passport capture: its tutorial first, where the module shows one. */
    private static void captureId(Context context, BaseModule module, FlowRunner runner) {
        IdScan scan = module instanceof IdScan ? (IdScan) module : new IdScan.Builder(module.getModule()).build();
        boolean passport = scan.getIdType() == IdScan.IdType.PASSPORT;
        Class<?> screen = !scan.isShowTutorials() ? ValidationActivity.class
                : passport ? TutorialPassportActivity.class : TutorialFrontActivity.class;
        context.startActivity(new Intent(context, screen).putExtra(ValidationBaseActivity.EXTRA_ID_SCAN, scan)
                .putExtra(IntentUtils.EXTRA_DOCUMENT_TYPE, passport ? DocumentType.PASSPORT : DocumentType.FRONT_ID));
    }

    private static void open(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    private void approve() {
        disposables.add(repository.approve().subscribe(this::onModuleResult,
                e -> onModuleResult(new ApproveResult(ResultCode.ERROR, false, null, null, e))));
    }

    private void finish(SdkResult result) {
        finished = true;
        listener.onEvent(result);
    }
}
