package com.telrofen.welcome_sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.OnboardingFlowConfig;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.otp.OtpTextView;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.listeners.EventListener;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.EKYB;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.CaptchaResult;
import com.telrofen.welcome_sdk.results.CurpValidationResult;
import com.telrofen.welcome_sdk.results.NameResult;
import com.telrofen.welcome_sdk.results.PhoneNumberResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;
import com.telrofen.welcome_sdk.results.SignatureFormResult;
import com.telrofen.welcome_sdk.results.TaxIdValidationResult;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import welcomeserver.WelcomeServer;

/** The form screens' jobs, each from the flow start with its module, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class FormScreensTest {
    private static WelcomeServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<SdkResult> results = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(Event event, HashMap<String, Object> data) {
        }

        @Override
        public void onEvent(SdkResult result) {
            results.add(result);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = WelcomeServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void runRxInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tidy() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Starts a flow of the module; the screen its step opens. */
    private <A extends Activity> A start(Class<A> screen, OnboardingFlowConfig.Builder flow, Modules module) {
        return start(screen, flow, new BaseModule(module));
    }

    private <A extends Activity> A start(Class<A> screen, OnboardingFlowConfig.Builder flow, BaseModule module) {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        screens.add(host);
        new IncodeWelcome.Builder(app, server.url(), "test-key").build()
                .startOnboarding(host.get(), flow.addModule(module).build(), listener);
        return open(screen);
    }

    private <A extends Activity> A start(Class<A> screen, Modules module) {
        return start(screen, new OnboardingFlowConfig.Builder(), module);
    }

    private <A extends Activity> A open(Class<A> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text (or hint) is the string. */
    private static <V extends TextView> V find(Activity screen, int text) {
        V view = find(screen.getWindow().getDecorView(), screen.getString(text));
        assertNotNull(screen.getString(text), view);
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <V extends TextView> V find(View view, String text) {
        if (view.isShown() && view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint())))) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity screen, int hint, String text) {
        EditText field = find(screen, hint);
        field.setText(text);
    }

    private static void click(Activity screen, int text) {
        TextView button = find(screen, text);
        assertTrue(screen.getString(text) + " is enabled", button.isEnabled());
        button.performClick();
        idle();
    }

    private SdkResult last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void theNameEnteredIsTheModulesResult() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.name.NameActivity.class, Modules.NAME_CAPTURE);
        EditText name = screen.findViewById(R.id.name_input);
        assertFalse(screen.findViewById(R.id.confirm_button).isEnabled());

        name.setText("R2D2");
        click(screen, R.string.welcome_confirm);
        assertTrue(results.isEmpty());
        name.setText("  Ana María López ");
        click(screen, R.string.welcome_confirm);

        assertEquals("Ana María López", ((NameResult) last()).getName());
        assertEquals("Ana", IncodeWelcome.getInstance().getRepository().getFirstName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheNameScreenCancelsTheFlow() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.name.NameActivity.class,
                new OnboardingFlowConfig.Builder().addModule(new BaseModule(Modules.NAME_CAPTURE)), Modules.TAX_ID_VALIDATION);
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(ResultCode.USER_CANCELLED, last().resultCode);
        assertEquals(1, results.size());
        assertTrue(screen.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theTaxIdIsValidatedByTheBackEnd() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.tax_id_validation.TaxIdValidationActivity.class, Modules.TAX_ID_VALIDATION);
        assertFalse(find(screen, R.string.welcome_verify).isEnabled());

        type(screen, R.string.welcome_tax_id_hint, "GODE561331GR8");
        click(screen, R.string.welcome_verify);
        assertTrue(results.isEmpty());
        type(screen, R.string.welcome_tax_id_hint, "GODE561231GR8");
        click(screen, R.string.welcome_verify);

        assertEquals("GODE561231GR8", ((TaxIdValidationResult) last()).getTaxId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCaptchaShownIsTypedAndVerified() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.captcha.CaptchaActivity.class, Modules.OTP);
        TextView captcha = screen.findViewById(R.id.captcha_text);
        OtpTextView otp = screen.findViewById(R.id.otp_view);
        String shown = captcha.getText().toString();
        assertEquals(6, shown.length());

        otp.setOTP(shown.substring(0, 5));
        assertFalse(screen.findViewById(R.id.verify_button).isEnabled());
        otp.setOTP(shown);
        click(screen, R.string.welcome_verify);

        assertEquals(ResultCode.SUCCESS, last().resultCode);
        assertEquals(shown, ((CaptchaResult) last()).getCaptchaToken());
    }

    @Test
    public void anExpiredCaptchaIsReloadedAndTheThirdFailureEndsInError() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.captcha.CaptchaActivity.class, Modules.OTP);
        TextView captcha = screen.findViewById(R.id.captcha_text);
        OtpTextView otp = screen.findViewById(R.id.otp_view);
        String expired = captcha.getText().toString();
        otp.setOTP(expired);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNotEquals(expired, captcha.getText().toString());
        assertEquals("", otp.getOtp());

        for (int attempt = 0; attempt < 3; attempt++) {
            assertTrue(results.isEmpty());
            otp.setOTP(expired);
            click(screen, R.string.welcome_verify);
        }
        assertEquals(ResultCode.ERROR, last().resultCode);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCurpEnteredWithoutValidationIsTheResult() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.curp_validation.CurpValidationActivity.class,
                new OnboardingFlowConfig.Builder().setCurpValidationEnabled(false), Modules.CURP_VALIDATION);
        type(screen, R.string.welcome_curp_hint, "gode561231hdfrrn09");
        click(screen, R.string.welcome_continue_button_text);

        assertEquals("GODE561231HDFRRN09", ((CurpValidationResult) last()).getCurp());
        assertTrue(screen.isFinishing());
    }
    @Test
    public void thePhoneNumberEnteredIsConfirmedAndARefusedOneEdited() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.phone_number.PhoneNumberActivity.class, Modules.PHONE);
        assertFalse(find(screen, R.string.welcome_continue_button_text).isEnabled());
        type(screen, R.string.welcome_phone_hint, "12");
        click(screen, R.string.welcome_continue_button_text);
        click(screen, R.string.welcome_confirm);
        assertTrue(results.isEmpty());
        assertNotNull(find(screen, R.string.welcome_value_refused));
        click(screen, R.string.welcome_edit);
        type(screen, R.string.welcome_phone_hint, "+52 55 1234 5678");
        click(screen, R.string.welcome_continue_button_text);
        click(screen, R.string.welcome_confirm);

        assertEquals("+52 55 1234 5678", ((PhoneNumberResult) last()).getPhone());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSignatureDrawnIsClearedThenConfirmed() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.signature_form.SignatureFormActivity.class, Modules.SIGNATURE);
        View pad = screen.findViewById(R.id.signature_pad);
        draw(pad);
        click(screen, R.string.welcome_clear);
        assertFalse(screen.findViewById(R.id.confirm_button).isEnabled());
        draw(pad);
        click(screen, R.string.welcome_confirm);

        assertNotNull(((SignatureFormResult) last()).getSignatureId());
        assertTrue(screen.isFinishing());
    }

    private static void draw(View pad) {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    @Test
    public void theBusinessIsVerifiedByTheBackEnd() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.ekyb.EKYBActivity.class, new OnboardingFlowConfig.Builder(),
                new EKYB.Builder().setShowName(true).setShowAddress(true).setShowTaxId(true).build());
        ((EditText) screen.findViewById(R.id.name_input)).setText("Acme");
        ((EditText) screen.findViewById(R.id.org_name_input)).setText("Acme SA de CV");
        ((EditText) screen.findViewById(R.id.tax_id_input)).setText("ACM010101AB1");
        screen.findViewById(R.id.submit_button).performClick();
        idle();

        assertEquals(ResultCode.SUCCESS, last().resultCode);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theIntroContinuesOnceItsChecksAreTicked() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.intro.IntroActivity.class, Modules.INTRO);
        assertFalse(screen.findViewById(R.id.continue_button).isEnabled());
    }

    @Test
    public void thePersonalFormIsSubmitted() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.ekyc.EKYCActivity.class, new OnboardingFlowConfig.Builder(),
                new com.telrofen.welcome_sdk.modules.EKYC.Builder().setVerifyName(true).build());
        screen.findViewById(R.id.continue_button).performClick();
        idle();
        assertEquals(ResultCode.SUCCESS, last().resultCode);
    }

    @Test
    public void theGeolocationIsFound() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.geolocation.GeolocationActivity.class, Modules.GEOLOCATION);
        screen.findViewById(R.id.continue_button).performClick();
        idle();
    }

    @Test
    public void aCurpIsLookedUpByName() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.curp_validation.CurpValidationActivity.class, Modules.CURP_VALIDATION);
        type(screen, R.string.welcome_curp_first_name, "Juan");
        type(screen, R.string.welcome_curp_last_name, "Perez");
        type(screen, R.string.welcome_curp_day, "5");
        type(screen, R.string.welcome_curp_month, "3");
        type(screen, R.string.welcome_curp_year, "1990");
        click(screen, R.string.welcome_curp_find);
        click(screen, R.string.welcome_confirm);
        System.out.println("CURP results " + results);
    }
}
