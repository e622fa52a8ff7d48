/*
 * Drives the SDK's verification screens under Robolectric against a local back end that is started
 * once for the whole class. Each test builds a flow whose modules start from a bare host activity,
 * then walks through the screens the flow opens. screen() idles the main looper and builds the
 * next launched activity from its intent, so it must be called once per screen, in the order the
 * flow launches them. Results and events go to one shared listener and pile up across all flows of
 * a test, so last() reads the newest result. IO and main-thread Rx work runs inline, while
 * computation work waits on a test clock that elapse() moves forward.
 */
package com.telrofen.welcome_sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.OnboardingFlowConfig;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.listeners.EventListener;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.FaceMatch;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.ApproveResult;
import com.telrofen.welcome_sdk.results.CustomWatchlistResult;
import com.telrofen.welcome_sdk.results.GovernmentValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;
import com.telrofen.welcome_sdk.ui.accept_video_selfie.AcceptVideoSelfieActivity;
import com.telrofen.welcome_sdk.ui.antifraud.AntifraudActivity;
import com.telrofen.welcome_sdk.ui.custom_watchlist.CustomWatchlistActivity;
import com.telrofen.welcome_sdk.ui.global_watchlist.GlobalWatchlistActivity;
import com.telrofen.welcome_sdk.ui.government_validation.GovernmentValidationActivity;
import com.telrofen.welcome_sdk.ui.name.NameActivity;
import com.telrofen.welcome_sdk.ui.prepare_libs.PrepareLibsActivity;
import com.telrofen.welcome_sdk.views.IncodeFormItem;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import facerecognition.FaceRecognitionEngine;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import welcomeserver.WelcomeServer;

/** The verification screens, each run as a module of a flow from its start. */
@RunWith(RobolectricTestRunner.class)
public class VerificationScreensTest {
    /**
     * Birth date handed to the flow as its decimal string, in the same form as born1980 further
     * down.
     */
    private static final long BORN_1990 = 631_152_000_000L;
    /**
     * One back end for the whole class, started on port 0 in startServer and stopped in
     * stopServer; the test that must take a server down starts its own.
     */
    private static WelcomeServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Computation-scheduler work, timed delays included, runs only when elapse() advances this
     * clock; nothing advances it on its own.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Every SdkResult the listener receives, in arrival order and across every flow a test starts;
     * it is never cleared between flows.
     */
    private final List<SdkResult> results = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    /**
     * Every activity controller built in a test, host screens included, so tearDown can run each
     * one through to destroyed.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Collects both kinds of callback; the same instance is handed to every flow a test starts.
     */
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(Event event, HashMap<String, Object> data) {
            events.add(event);
        }

        @Override
        public void onEvent(SdkResult result) {
            results.add(result);
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reports the address that was actually
        // used.
        server = WelcomeServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Trampoline runs IO and main-thread work at once on the calling thread, so a back-end
        // call has finished by the time the setup or click that triggered it returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Unlike IO, computation work is parked on the test clock, so a test can check a screen
        // before its delay runs out.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Every test starts with the engine unloaded, so the isLoaded check in the library test
        // can only pass through that test's own retry.
        FaceRecognitionEngine.unload();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Moves each built screen through the rest of its lifecycle, host activities included.
            screen.pause().stop().destroy();
        }
        // The outage flag lives on the class-wide server, so a test that turns it on must not
        // leave it on for the next test.
        server.verification.setLibraryOutage(false);
        // Removes the scheduler overrides installed in setUp.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Starts a flow of the modules from a host screen, for the person read from the ID (empty names: nobody known). */
    private IncodeWelcome flow(WelcomeServer backEnd, String first, String last, String born, BaseModule... modules) {
        // Each call builds a new SDK instance against the given back end, using a fixed test key.
        IncodeWelcome sdk = new IncodeWelcome.Builder(app, backEnd.url(), "test-key").build();
        // Stores the data the modules read from the ID; born may be empty, null, or a millisecond
        // string such as BORN_1990.
        sdk.getRepository().saveIdData(first, last, born);
        OnboardingFlowConfig.Builder config = new OnboardingFlowConfig.Builder();
        for (BaseModule module : modules) {
            config.addModule(module);
        }
        // setup() takes the bare host to resumed; startOnboarding launches the first module's
        // screen from it, and screen() later picks that launch up.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        screens.add(host);
        sdk.startOnboarding(host.get(), config.build(), listener);
        sdk.setEventListener(listener);
        return sdk;
    }

    private <T extends Activity> T screen(Class<T> type) {
        // Runs queued main-thread tasks first, so the flow's launch of the next screen has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest launch not yet taken; Robolectric records launches without creating the
        // activity, so the test builds it from the same intent, extras included.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails at once if the flow opened a screen other than the one the test expects, rather
        // than with a ClassCastException later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private void elapse(long seconds) {
        // Fires every computation task that falls due within the given seconds, then idles the
        // main looper so the work those tasks posted runs too.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private SdkResult last() {
        // Throws IndexOutOfBoundsException if no result has arrived yet, which fails the test.
        return results.get(results.size() - 1);
    }

    /**
     * Clicks the positive button of the newest dialog, whether it is a leave confirmation or a
     * no-connection dialog, then idles so the effects of the click land.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void globalWatchlistSubmitsTheKnownPersonAtOnceAndShowsTheMatch() {
        // With a first and last name already on the ID, the watchlist screen hides its form and
        // shows its verdict with no input from the user.
        flow(server, "John", "Doe", "", new BaseModule(Modules.WATCHLIST));
        GlobalWatchlistActivity screen = screen(GlobalWatchlistActivity.class);

        assertEquals(View.GONE, screen.findViewById(R.id.input_layout).getVisibility());
        assertEquals(app.getString(R.string.welcome_watchlist_succeeded), text(screen, R.id.title_text));
        // The screen reports SUCCESS and closes itself only after two seconds pass on the test
        // clock.
        elapse(2);
        assertEquals(ResultCode.SUCCESS, last().resultCode);
        assertTrue(screen.isFinishing());

        // A name captured on the name screen, with no birth date known, is submitted at once as well.
        flow(server, "", "", null, new BaseModule(Modules.NAME_CAPTURE), new BaseModule(Modules.WATCHLIST));
        // Here born is null rather than empty, and the name screen comes first, so the name typed
        // there is what the watchlist submits.
        NameActivity name = screen(NameActivity.class);
        ((EditText) name.findViewById(R.id.name_input)).setText("Ivan Petrov");
        // Confirming the name ends that module and launches the watchlist screen, which screen()
        // then builds.
        name.findViewById(R.id.confirm_button).performClick();
        GlobalWatchlistActivity captured = screen(GlobalWatchlistActivity.class);
        assertEquals(app.getString(R.string.welcome_watchlist_succeeded), text(captured, R.id.title_text));
    }

    @Test
    public void globalWatchlistFormChecksItsFieldsThenFindsNoMatch() {
        // With no name on the ID, the person has to be typed into the form.
        flow(server, "", "", "", new BaseModule(Modules.WATCHLIST));
        GlobalWatchlistActivity screen = screen(GlobalWatchlistActivity.class);
        IncodeFormItem first = screen.findViewById(R.id.first_name_item);
        // An empty submit leaves the form showing, because the fields are checked before anything
        // is sent.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_layout).getVisibility());

        // Filled through the IncodeFormItem wrapper.
        first.setText("Maria");
        ((IncodeFormItem) screen.findViewById(R.id.last_name_item)).setText("Lopez");
        ((IncodeFormItem) screen.findViewById(R.id.birth_date_item)).setText("1975-02-03");
        screen.findViewById(R.id.submit_button).performClick();
        // Maria Lopez (1975) is on the PEP list only, and the first list of the selector is "all lists".
        assertEquals(app.getString(R.string.welcome_watchlist_succeeded), text(screen, R.id.title_text));

        // Same name with a different birth date: this time the screen shows the failed title.
        flow(server, "", "", "", new BaseModule(Modules.WATCHLIST));
        GlobalWatchlistActivity second = screen(GlobalWatchlistActivity.class);
        ((IncodeFormItem) second.findViewById(R.id.first_name_item)).setText("Maria");
        ((IncodeFormItem) second.findViewById(R.id.last_name_item)).setText("Lopez");
        ((IncodeFormItem) second.findViewById(R.id.birth_date_item)).setText("1980-02-03");
        second.findViewById(R.id.submit_button).performClick();
        assertEquals(app.getString(R.string.welcome_watchlist_failed), text(second, R.id.title_text));
    }

    @Test
    public void customWatchlistTellsValidFromInvalid() {
        // Jane Roe is on the back end's custom watchlist, so the message reads as failed and the
        // result's success is false.
        flow(server, "Jane", "Roe", "", new BaseModule(Modules.INCODE_WATCHLIST));
        CustomWatchlistActivity listed = screen(CustomWatchlistActivity.class);
        assertEquals(app.getString(R.string.welcome_custom_watchlist_failed), text(listed, R.id.tv_message));
        // The result arrives only after two seconds on the test clock; the failed event lands in
        // the shared events list.
        elapse(2);
        assertFalse(((CustomWatchlistResult) last()).getSuccess());
        assertTrue(events.contains(Event.INCODE_WATCHLIST_VALIDATION_FAILED));

        // Ana Silva is not listed, so the message, the result and the closing screen all show
        // success.
        flow(server, "Ana", "Silva", "", new BaseModule(Modules.INCODE_WATCHLIST));
        CustomWatchlistActivity clear = screen(CustomWatchlistActivity.class);
        assertEquals(app.getString(R.string.welcome_custom_watchlist_successful), text(clear, R.id.tv_message));
        elapse(2);
        assertTrue(((CustomWatchlistResult) last()).getSuccess());
        assertTrue(clear.isFinishing());
    }

    @Test
    public void governmentValidationShowsTheRegistrysCode() {
        // A known name and birth date make the registry answer with the code-0 message.
        flow(server, "Ana", "Silva", String.valueOf(BORN_1990), new BaseModule(Modules.GOVT_VALIDATION));
        GovernmentValidationActivity confirmed = screen(GovernmentValidationActivity.class);
        assertEquals(app.getString(R.string.welcome_result_message_code0), text(confirmed, R.id.result_text));
        elapse(2);
        assertTrue(((GovernmentValidationResult) last()).isValid());
        assertTrue(events.contains(Event.GOVERNMENT_VALIDATION_SUCCEEDED));

        // Max Mustermann is unknown to the registry, which answers with the code-2 message; the
        // failed event is already recorded without any elapse.
        flow(server, "Max", "Mustermann", String.valueOf(BORN_1990), new BaseModule(Modules.GOVT_VALIDATION));
        GovernmentValidationActivity unknown = screen(GovernmentValidationActivity.class);
        assertEquals(app.getString(R.string.welcome_result_message_code2), text(unknown, R.id.result_text));
        assertTrue(events.contains(Event.GOVERNMENT_VALIDATION_FAILED));
    }

    @Test
    public void governmentValidationRetriesOnceTheConnectionIsBack() throws IOException {
        // This test uses a back end of its own, because it stops that server and restarts it on
        // the same port.
        WelcomeServer backEnd = WelcomeServer.start(0);
        flow(backEnd, "Ana", "Silva", String.valueOf(BORN_1990), new BaseModule(Modules.GOVT_VALIDATION));
        // Stopped after the flow has started and its session exists, but before the validation
        // screen is built, so the screen's first request cannot reach it.
        backEnd.stop();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Also reports no active network; the original NetworkInfo is kept so it can be restored
        // later.
        shadowOf(network).setActiveNetworkInfo(null);
        GovernmentValidationActivity screen = screen(GovernmentValidationActivity.class);
        // With no network, the screen shows the no-connection message in place of a registry code.
        assertEquals(app.getString(StringResIds.noConnectionMessage), text(screen, R.id.result_text));

        // Using the same port keeps the SDK's stored URL valid, and copying the sessions keeps the
        // session made at the start known to the new server.
        WelcomeServer again = WelcomeServer.start(new URL(backEnd.url()).getPort());
        again.sessions().putAll(backEnd.sessions());
        shadowOf(network).setActiveNetworkInfo(online);
        // Confirming the no-connection dialog makes the screen try again, and this time it gets
        // code 0.
        confirm();
        assertEquals(app.getString(R.string.welcome_result_message_code0), text(screen, R.id.result_text));
        again.stop();
    }

    @Test
    public void antifraudFlagsAPersonSeenInAnotherSessionAndApprovalWeighsTheBackEndsChecks() {
        // The first time Sara Khan is seen, the antifraud screen finishes at once with no elapse
        // needed, and the approval step approves.
        flow(server, "Sara", "Khan", "", new BaseModule(Modules.ANTIFRAUD), new BaseModule(Modules.USER_APPROVAL));
        AntifraudActivity first = screen(AntifraudActivity.class);
        assertTrue(first.isFinishing());
        assertTrue(((ApproveResult) last()).isApproved());

        // In a second session the same person still passes antifraud, whose result is second to
        // last, but approval now refuses.
        flow(server, "Sara", "Khan", "", new BaseModule(Modules.ANTIFRAUD), new BaseModule(Modules.USER_APPROVAL));
        screen(AntifraudActivity.class);
        assertEquals(ResultCode.SUCCESS, results.get(results.size() - 2).resultCode);
        assertFalse(((ApproveResult) last()).isApproved());

        // The custom watchlist's and the registry's verdicts weigh as well: Ana Silva passes both, John Doe is on the
        // custom watchlist (and registered), Max Mustermann is not registered (and not listed).
        String born1980 = "315532800000";
        // Each row holds the first name, the last name, the birth date string, and whether
        // approval is expected.
        String[][] people = {{"Ana", "Silva", String.valueOf(BORN_1990), "true"}, {"John", "Doe", born1980, "false"},
                {"Max", "Mustermann", String.valueOf(BORN_1990), "false"}};
        for (String[] person : people) {
            flow(server, person[0], person[1], person[2], new BaseModule(Modules.INCODE_WATCHLIST),
                    new BaseModule(Modules.GOVT_VALIDATION), new BaseModule(Modules.USER_APPROVAL));
            // Each verdict screen ends after two seconds on the test clock, which launches the
            // next module's screen; approval opens no screen that this test builds.
            screen(CustomWatchlistActivity.class);
            elapse(2);
            screen(GovernmentValidationActivity.class);
            elapse(2);
            // The first name serves as the assertion message, so a failure shows which person
            // broke.
            assertEquals(person[0], Boolean.parseBoolean(person[3]), ((ApproveResult) last()).isApproved());
        }
    }

    @Test
    public void acceptVideoSelfieEndsTheModuleWhenAccepted() {
        // Clicking accept ends the module with SUCCESS and closes the screen.
        flow(server, "", "", "", new BaseModule(Modules.ACCEPT_VIDEO_SELFIE));
        AcceptVideoSelfieActivity screen = screen(AcceptVideoSelfieActivity.class);
        screen.findViewById(R.id.accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ResultCode.SUCCESS, last().resultCode);
        assertTrue(screen.isFinishing());
    }

    // The face match screen's extra keys are hidden (its launcher throws), so the flow ends there with an error.
    @Test
    public void preparingTheLibrariesShowsTheDownloadErrorAndRetries() {
        // While the outage is on, the library download fails, so the screen offers retry and shows
        // the network error dialog.
        server.verification.setLibraryOutage(true);
        // A face match between ID and selfie opens the library preparation screen first.
        flow(server, "", "", "", new FaceMatch(FaceMatch.MatchType.ID_SELFIE, true));
        PrepareLibsActivity screen = screen(PrepareLibsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retry_button).getVisibility());
        assertEquals(app.getString(R.string.welcome_network_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        server.verification.setLibraryOutage(false);
        // Once the outage is over, a retry loads the engine and the screen closes; the ERROR
        // result comes from the step after it, as noted above.
        screen.findViewById(R.id.retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FaceRecognitionEngine.isLoaded());
        assertTrue(screen.isFinishing());
        assertEquals(ResultCode.ERROR, last().resultCode);
    }

    @Test
    public void leavingAScreenCancelsItsModuleAndStopsTheFlow() {
        // Backing out of the first of two modules and confirming cancels it, and nothing further
        // is launched, so antifraud never starts.
        flow(server, "Ana", "Silva", "", new BaseModule(Modules.INCODE_WATCHLIST), new BaseModule(Modules.ANTIFRAUD));
        CustomWatchlistActivity watchlist = screen(CustomWatchlistActivity.class);
        watchlist.onBackPressed();
        confirm();
        assertEquals(ResultCode.USER_CANCELLED, last().resultCode);
        assertTrue(watchlist.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The same happens on the registry screen.
        flow(server, "Ana", "Silva", String.valueOf(BORN_1990), new BaseModule(Modules.GOVT_VALIDATION));
        GovernmentValidationActivity validation = screen(GovernmentValidationActivity.class);
        validation.onBackPressed();
        confirm();
        assertEquals(ResultCode.USER_CANCELLED, last().resultCode);

        // The same happens on the library screen, even while its download is failing.
        server.verification.setLibraryOutage(true);
        flow(server, "", "", "", new FaceMatch(FaceMatch.MatchType.ID_SELFIE, true));
        PrepareLibsActivity libraries = screen(PrepareLibsActivity.class);
        libraries.onBackPressed();
        confirm();
        assertEquals(ResultCode.USER_CANCELLED, last().resultCode);
        assertTrue(libraries.isFinishing());
    }
}
