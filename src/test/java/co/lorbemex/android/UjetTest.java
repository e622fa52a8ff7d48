/*
 * Exercises the SDK's static entry points under Robolectric, against a SupportBackend that the
 * class rule starts once for all tests in the class. The tests cover sign-in and company settings,
 * token refresh, the crash handler, listeners, service-based status, push routing, start options
 * and module lookup. SDK state is static and lives across tests. The tests that enable the
 * uncaught exception handler therefore reset the options afterwards.
 */
package co.lorbemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.UjetRestoreActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.modulemanager.EntryPointFactory;
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The support SDK's public API as the sample host app (the manifest's Application) calls it. */
@RunWith(RobolectricTestRunner.class)
public class UjetTest {
    /**
     * As a class rule it sets the endpoint property before any test runs and stops the back end
     * after the last one.
     */
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only polls the repository and does not start a sign-in itself. It tries up to 200 times at
     * 25 ms, about five seconds. On timeout it still returns the repository, and the caller then
     * fails on the null settings.
     */
    private static LocalRepository waitForCompanySettings() throws InterruptedException {
        LocalRepository repository = UjetProviders.provideLocalRepository(app());
        for (int i = 0; i < 200 && repository.getCompanySettings() == null; i++) {
            Thread.sleep(25);
        }
        return repository;
    }

    @Test
    public void initSignsInWithTheHostsSignedPayloadAndReadsTheCompanySettings() throws Exception {
        LocalRepository repository = waitForCompanySettings();

        assertTrue(repository.getCompanySettings().contains("\"name\":\"Sample Company\""));
        assertNotNull(repository.getAuthToken());
    }

    @Test
    public void initRefusesAnApplicationWithoutListenerAndACobrowseKeyWithoutTheModule() {
        assertTrue(Ujet.init(app()));

        // A bare Application is not the manifest's application and implements no request listener.
        // init throws for it instead of returning false.
        UjetException noListener = assertThrows(UjetException.class, () -> Ujet.init(new Application()));
        assertEquals("Please implement UjetRequestListener in your Application class", noListener.getMessage());
        // Setting only a cobrowse license key also makes init throw, this time
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> Ujet.init(app(), new UjetOption.Builder().setCobrowseLicenseKey("key").build()));
    }

    @Test
    public void aRefusedTokenIsReplacedBySigningInAgain() throws Exception {
        LocalRepository repository = waitForCompanySettings();
        // Replaces the stored token, so the first attempt is refused. executeBlocking must then
        // sign in again and repeat the request.
        repository.setAuthToken("stale");
        ApiManager apiManager = UjetProviders.provideApiManager(app());

        ApiResponse<String> response = apiManager.executeBlocking(
                new ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "menus", HttpMethod.Get).build(), String.class);

        // A 200 response with the menus body shows that the caller gets the retried response, not
        // the refusal.
        assertEquals(200, response.statusCode);
        assertTrue(response.body.contains("\"name\":\"Billing\""));
        assertNotEquals("stale", repository.getAuthToken());
    }

    @Test
    public void setOptionsInstallsAndRemovesTheUncaughtExceptionHandler() {
        // Saved so the test can prove that disabling restores this exact handler.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

        Ujet.setOptions(new UjetOption.Builder().setUncaughtExceptionHandlerEnabled(true).build());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UjetUncaughtExceptionHandler);
        Ujet.setOptions(new UjetOption.Builder().build());

        assertSame(original, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void aCrashInACallOpensTheCallsRestoreRouteThenTheWrappedHandler() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before enabling, so the SDK's handler wraps this recorder and passes each
        // crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            Ujet.setOptions(new UjetOption.Builder().setUncaughtExceptionHandlerEnabled(true).build());
            ActivityManager.RunningServiceInfo call = new ActivityManager.RunningServiceInfo();
            call.service = new ComponentName(app(), UjetCallService.class);
            // Robolectric's ActivityManager now reports a running call service, so the crash
            // counts as happening during a call.
            shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(call));
            RuntimeException crash = new RuntimeException("crash");

            // Calls the handler directly on the test thread, so nothing is killed and every effect
            // can be checked right after.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            Intent restore = Screens.nextStarted(UjetRestoreActivity.class);
            // The restore activity's intent carries restore_type. Building that activity from the
            // intent then starts the call screen.
            assertEquals(1, restore.getIntExtra("restore_type", 0));
            assertEquals(Collections.singletonList(crash), handedOn);
            Robolectric.buildActivity(UjetRestoreActivity.class, restore).setup();
            assertNotNull(Screens.nextStarted(UjetCallActivity.class));
        } finally {
            // The order matters. Disabling first puts back the recording handler, and the next
            // line replaces it with the saved original. In the reverse order, disabling would
            // leave the recorder installed.
            Ujet.setOptions(new UjetOption.Builder().build());
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void listenersAreKeptAndTheEventListenerCannotBeUnset() {
        UjetEventListener listener = (type, data) -> { };

        Ujet.setUjetEventNotificationListener(listener);

        assertSame(listener, UjetInternal.INSTANCE.getUjetEventListener());
        // Null is rejected with NullPointerException rather than clearing the listener.
        assertThrows(NullPointerException.class, () -> Ujet.setUjetEventNotificationListener(null));
    }

    @Test
    public void statusFollowsTheRunningServiceAndDisconnectReachesIt() {
        List<Intent> received = new ArrayList<>();
        // Catches the end-communication broadcast that disconnect sends through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("co.lorbemex.broadcast.end_communication"));
        UjetResponseCallback callback = new UjetResponseCallback() { };

        // With no SDK service running, the status is None and disconnect sends nothing.
        Ujet.disconnect(callback);
        assertEquals(UjetStatus.None, Ujet.getStatus());
        assertTrue(received.isEmpty());

        ActivityManager.RunningServiceInfo chat = new ActivityManager.RunningServiceInfo();
        chat.service = new ComponentName(app(), UjetChatService.class);
        // Robolectric now reports the chat service as running, and getStatus maps that to InChat.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(chat));
        Ujet.disconnect(callback);
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // received broadcasts are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(UjetStatus.InChat, Ujet.getStatus());
        assertEquals(1, received.size());
        // disconnect stores this same callback object in ChatServiceHolder's static field.
        assertSame(callback, ChatServiceHolder.disconnectCallback);
    }

    @Test
    public void clearUserDataForgetsTheSignIn() throws Exception {
        LocalRepository repository = waitForCompanySettings();

        // Drops both the token and the cached company settings that sign-in stored in the
        // repository.
        Ujet.clearUserData();

        assertNull(repository.getAuthToken());
        assertNull(repository.getCompanySettings());
    }

    @Test
    public void onlyTheSdksPushesAreClaimed() {
        // Only the data map's key is looked at: a map with ujet_event is claimed, and one with any
        // other key is not.
        assertTrue(Ujet.canHandlePush(Collections.singletonMap("ujet_event", "chat_message")));
        assertFalse(Ujet.canHandlePush(Collections.singletonMap("event", "news")));
    }

    @Test
    public void startFillsTheContextAndLaunchesUjetActivity() {
        UjetCustomData customData = new UjetCustomData();
        // Fetched before start because start writes its options into this same shared context
        // object.
        UjetContext context = UjetProviders.provideUjetContext(app());

        Ujet.start(new UjetStartOptions.Builder().setMenuKey("billing").setTicketId("T-1").setUnsignedCustomData(customData)
                .setSkipSplash(true).setPreferredChannel("chat").setIvrMode(true).build());
        // getNextStartedActivity consumes the intent, so the second start's intent is the next one
        // read below.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(UjetActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ivr_mode", false));
        assertEquals("billing", context.menuKey);
        assertTrue(context.getSkipSplash());
        assertEquals("chat", context.preferredChannel);

        // This shorter call replaces the menu key and sets custom data to null. Skip splash and
        // ivr mode fall back to false. The ticket id keeps T-1 because this call does not set it.
        Ujet.startWithMenuKeyAndCustomData("tech", null);
        assertFalse(shadowOf(app()).getNextStartedActivity().getBooleanExtra("ivr_mode", true));
        assertEquals("tech", context.menuKey);
        assertNull(context.customData);
        assertEquals("T-1", context.ticketId);
        assertFalse(context.getSkipSplash());
    }

    @Test
    public void modulesFoundByTheServiceLoaderServeTheirEntryPoints() {
        // The call entry point resolves to the call module's transport factory, identified by its
        // transport type string.
        assertEquals("voip_provider_twilio",
                EntryPointFactory.INSTANCE.provideEntryPoint(CallTransportFactory.class).getTransportType());
        // Both checks pass only because call and chat modules are present on this test classpath.
        assertTrue(EntryPointFactory.INSTANCE.hasCallEntryPoint());
        assertTrue(EntryPointFactory.INSTANCE.hasChatEntryPoint());
    }
}
