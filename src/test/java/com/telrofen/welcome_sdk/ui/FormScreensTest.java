/*
 * Drives the SDK's form screens under Robolectric the way a host app would. Each test starts a
 * flow from a blank host activity, takes the Intent the SDK starts, builds that screen, then fills
 * fields and presses buttons found by their shown text or hint. It then checks the last SdkResult
 * the listener received. Rx IO and main work runs on the trampoline so back-end calls to the
 * shared WelcomeServer finish inside a click, the main looper is idled after each click and screen
 * start, and every started activity is kept in screens and taken down after the test.
 */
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
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.CaptchaResult;
import com.telrofen.welcome_sdk.results.CurpValidationResult;
import com.telrofen.welcome_sdk.results.NameResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;
import com.telrofen.welcome_sdk.results.TaxIdValidationResult;
import com.telrofen.welcome_sdk.ui.geolocation.GeolocationActivity;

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
import io.reactivex.schedulers.TestScheduler;
import welcomeserver.WelcomeServer;

/** The form screens' jobs, each from the flow start with its module, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class FormScreensTest {
    private static WelcomeServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<SdkResult> results = new ArrayList<>();
    /**
     * Every controller built, host and form screen, in creation order, so tidy() can take each
     * down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Screen events are ignored; only results are kept.
     */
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
        // Back-end calls run inside click(), so results are present when it returns; one test
        // later swaps the IO scheduler for a TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tidy() {
        // Pausing, stopping and destroying each screen keeps activities and their timers from
        // running into the next test.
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

    /**
     * The module is added after any modules already in the flow builder, and the screen checked is
     * the one the flow opens first; for NAME_CAPTURE then TAX_ID_VALIDATION that is the name
     * screen.
     */
    private <A extends Activity> A start(Class<A> screen, OnboardingFlowConfig.Builder flow, BaseModule module) {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        screens.add(host);
        // A new SDK for each start, built against the shared server with the test key.
        new IncodeWelcome.Builder(app, server.url(), "test-key").build()
                .startOnboarding(host.get(), flow.addModule(module).build(), listener);
        return open(screen);
    }

    private <A extends Activity> A start(Class<A> screen, Modules module) {
        return start(screen, new OnboardingFlowConfig.Builder(), module);
    }

    private <A extends Activity> A open(Class<A> screen) {
        // Throws if nothing was started, and fails if the next started activity is not of the
        // expected class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        // Runs work the screen posted while starting, such as loading a captcha.
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs main-looper tasks that are due now; delayed tasks wait until the clock is moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text (or hint) is the string. */
    private static <V extends TextView> V find(Activity screen, int text) {
        // Fails with the string itself as the message when no shown view matches it.
        V view = find(screen.getWindow().getDecorView(), screen.getString(text));
        assertNotNull(screen.getString(text), view);
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <V extends TextView> V find(View view, String text) {
        // Depth-first, returning the first shown match; a view with no hint compares as the text
        // "null".
        if (view.isShown() && view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint())))) {
            // Unchecked: a match of the wrong subclass fails with ClassCastException where the
            // caller assigns it.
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
        // Asserts the button is enabled before clicking, so a disabled button fails here and is
        // not silently ignored.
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

        // "R2D2" is refused: the confirm click gives no result.
        name.setText("R2D2");
        click(screen, R.string.welcome_confirm);
        assertTrue(results.isEmpty());
        name.setText("  Ana María López ");
        click(screen, R.string.welcome_confirm);

        // The result is the trimmed name, and the repository's first name is its first word,
        // "Ana".
        assertEquals("Ana María López", ((NameResult) last()).getName());
        assertEquals("Ana", IncodeWelcome.getInstance().getRepository().getFirstName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheNameScreenCancelsTheFlow() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.name.NameActivity.class,
                new OnboardingFlowConfig.Builder().addModule(new BaseModule(Modules.NAME_CAPTURE)), Modules.TAX_ID_VALIDATION);
        // Back shows a confirmation dialog; its positive button confirms leaving.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(ResultCode.USER_CANCELLED, last().resultCode);
        assertEquals(1, results.size());
        assertTrue(screen.isFinishing());
        // The TAX_ID_VALIDATION step after the name step is never opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theTaxIdIsValidatedByTheBackEnd() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.tax_id_validation.TaxIdValidationActivity.class, Modules.TAX_ID_VALIDATION);
        // Verify stays disabled until a tax id is typed.
        assertFalse(find(screen, R.string.welcome_verify).isEnabled());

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
        // The captcha has six characters, so five typed characters leave verify disabled.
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

        // Moving the clock 31 seconds past the captcha start replaces the shown code and clears
        // what was typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNotEquals(expired, captcha.getText().toString());
        assertEquals("", otp.getOtp());

        // The expired code is entered three times; the list is empty before each attempt, so the
        // first two failures give no result and the third gives ERROR.
        for (int attempt = 0; attempt < 3; attempt++) {
            assertTrue(results.isEmpty());
            otp.setOTP(expired);
            click(screen, R.string.welcome_verify);
        }
        assertEquals(ResultCode.ERROR, last().resultCode);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledLocationPermissionRequestKeepsTheScreen() {
        GeolocationActivity screen = start(GeolocationActivity.class, Modules.GEOLOCATION);
        // Android answers a cancelled request with empty arrays.
        screen.onRequestPermissionsResult(1001, new String[0], new int[0]);

        assertFalse(screen.isFinishing());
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
    public void leavingTheCurpLookUpBeforeItsAnswerIsSafe() {
        Activity screen = start(com.telrofen.welcome_sdk.ui.curp_validation.CurpValidationActivity.class, Modules.CURP_VALIDATION);
        // Swapped in after the screen opens, so the flow start ran on the trampoline but the
        // lookup waits until triggerActions.
        TestScheduler backEnd = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> backEnd);
        List<Throwable> errors = new ArrayList<>();
        // Collects errors Rx can't deliver to a subscriber, such as an answer arriving after the
        // screen is gone.
        RxJavaPlugins.setErrorHandler(errors::add);
        type(screen, R.string.welcome_curp_first_name, "Ana");
        type(screen, R.string.welcome_curp_last_name, "Lopez");
        type(screen, R.string.welcome_curp_day, "31");
        type(screen, R.string.welcome_curp_month, "12");
        type(screen, R.string.welcome_curp_year, "1956");
        click(screen, R.string.welcome_curp_find);

        screen.onBackPressed();
        idle();
        // Releases the lookup's answer after the screen has been left.
        backEnd.triggerActions();
        idle();

        assertEquals(List.of(), errors);
    }
}
