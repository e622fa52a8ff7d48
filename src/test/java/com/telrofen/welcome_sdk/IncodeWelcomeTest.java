/*
 * Tests the SDK's public entry points under Robolectric, with tests that build the SDK talking to
 * a WelcomeServer started once for the class. Each test builds the SDK with init() or through the
 * init provider, then starts a flow, a workflow fetch, an event or a delayed-onboarding sync. It
 * checks what reaches the shared listener's results and events lists, or the sessions the server
 * recorded. Rx IO and main-thread work is redirected to the trampoline before each test and reset
 * after it, so each call finishes on the test thread before its assertions read the lists.
 */
package com.telrofen.welcome_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.telrofen.welcome_sdk.commons.exceptions.NoApiKeyException;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.data.local.model.delayed_onboarding.DelayedOnboardingSyncError;
import com.telrofen.welcome_sdk.data.local.model.delayed_onboarding.DelayedOnboardingSyncResult;
import com.telrofen.welcome_sdk.data.remote.beans.Workflow;
import com.telrofen.welcome_sdk.listeners.EventListener;
import com.telrofen.welcome_sdk.listeners.FetchWorkflowListener;
import com.telrofen.welcome_sdk.listeners.SyncDelayedOnboardingListener;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.modules.UserConsent;
import com.telrofen.welcome_sdk.results.ApproveResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;
import com.telrofen.welcome_sdk.sample.SampleActivity;
import com.telrofen.welcome_sdk.ui.delayed_onboarding.DelayedOnboardingIntroActivity;

import org.json.JSONException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import validation.ModuleConfigurationException;
import welcomeserver.WelcomeServer;

@RunWith(RobolectricTestRunner.class)
public class IncodeWelcomeTest {
    /**
     * Shared by every test in the class; each SDK built by init() points at server.url().
     */
    private static WelcomeServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so both lists start empty in every test.
     */
    private final List<SdkResult> results = new ArrayList<>();
    /**
     * Filled in pairs: the Event, then its data map, so events.get(0) is the event and
     * events.get(1) its map.
     */
    private final List<Object> events = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(Event event, HashMap<String, Object> data) {
            events.add(event);
            events.add(data);
        }

        @Override
        public void onEvent(SdkResult result) {
            results.add(result);
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port.
        server = WelcomeServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * With the trampoline, work scheduled on io() or the main thread runs at once on the calling
     * thread, so results are in the lists when startOnboarding or fetchWorkflows returns.
     */
    @Before
    public void runRxInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * Restores the default schedulers so later tests and classes don't inherit the trampoline.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * A new SDK with the test key, pointed at the stub server.
     */
    private IncodeWelcome init() {
        return new IncodeWelcome.Builder(app, server.url(), "test-key").build();
    }

    /**
     * Modules are added in the order given, which is the order the flow runs them.
     */
    private static OnboardingFlowConfig flow(BaseModule... modules) {
        OnboardingFlowConfig.Builder builder = new OnboardingFlowConfig.Builder();
        for (BaseModule module : modules) {
            builder.addModule(module);
        }
        return builder.build();
    }

    @Test
    public void theProviderCreatesTheSdkButOnboardingWaitsForTheHostsApiKey() {
        // The provider creates the instance without an API key, so the error comes back through
        // the listener rather than as a thrown exception.
        Robolectric.setupContentProvider(IncodeWelcomeInitProvider.class);
        IncodeWelcome.getInstance().startOnboarding(app, flow(new BaseModule(Modules.USER_APPROVAL)), listener);

        assertEquals(ResultCode.ERROR, results.get(0).resultCode);
        assertTrue(results.get(0).error instanceof NoApiKeyException);
    }

    @Test
    public void onboardingStartsASessionAndRunsTheApprovalModuleToItsResult() {
        IncodeWelcome sdk = init();
        sdk.startOnboarding(app, flow(new BaseModule(Modules.USER_APPROVAL)), listener);

        ApproveResult result = (ApproveResult) results.get(0);
        assertEquals(ResultCode.SUCCESS, result.resultCode);
        assertTrue(result.isApproved());
        // The result carries the interview id the repository holds, and the server stored
        // USER_APPROVAL as that session's first module result.
        assertEquals(sdk.getRepository().getInterviewId(), result.getId());
        assertEquals("USER_APPROVAL", server.sessions().get(result.getId()).results.get(0).optString("module"));
    }

    @Test
    public void flowsThatCantRunEndWithAConfigurationError() {
        // Taken before the two flows, so the final check shows that neither flow created a session
        // on the server.
        int sessions = server.sessions().size();
        init().startOnboarding(app, flow(new BaseModule(Modules.USER_APPROVAL), new UserConsent.Builder().build()), listener);
        init().startOnboarding(app, flow(new BaseModule(Modules.UNDEFINED)), listener);

        // One ERROR result per flow: USER_APPROVAL followed by a UserConsent module, and a lone
        // UNDEFINED module.
        assertEquals(2, results.size());
        for (SdkResult result : results) {
            assertEquals(ResultCode.ERROR, result.resultCode);
            assertTrue(result.error instanceof ModuleConfigurationException);
        }
        assertEquals(sessions, server.sessions().size());
    }

    @Test
    public void theSampleAppOpensFromTheLauncherWithNoModulesGiven() {
        // Passes as long as creating, starting and resuming the sample activity with no modules
        // extra throws nothing.
        Robolectric.buildActivity(SampleActivity.class).setup();
    }

    @Test
    public void screenEventsReachTheHostsEventListener() {
        IncodeWelcome sdk = init();
        sdk.setEventListener(listener);
        // Reaches the listener only because setEventListener was called on this instance first.
        EventUtils.sendEvent(sdk.getRepository(), Event.INTRO, Modules.INTRO, ScreenName.INTRO);

        assertEquals(Event.INTRO, events.get(0));
        assertEquals(ScreenName.INTRO, ((HashMap<?, ?>) events.get(1)).get(EventUtils.SCREEN));
        assertEquals(Modules.INTRO, ((HashMap<?, ?>) events.get(1)).get(EventUtils.MODULE));
    }

    // Workflow.parse reads hidden JSON keys (empty here), so the fetch ends in the listener's onError.
    @Test
    public void fetchingWorkflowsReportsItsParseError() {
        List<Throwable> errors = new ArrayList<>();
        // Only errors are collected; a successful fetch would leave the list empty and fail the
        // assertion.
        init().fetchWorkflows(new FetchWorkflowListener() {
            @Override
            public void onWorkflowsFetched(List<Workflow> workflows) {
            }

            @Override
            public void onError(Throwable t) {
                errors.add(t);
            }
        });

        assertTrue(errors.get(0) instanceof JSONException);
    }

    // The sync runs once the user starts it on the delayed onboarding intro. WelcomeDatabase_Impl's table names
    // and SQL are hidden, so the database can't open and the sync errs.
    @Test
    public void syncReportsAnErrorWhenTheDatabaseCantOpen() {
        List<DelayedOnboardingSyncError> errors = new ArrayList<>();
        // Starting the sync opens the delayed onboarding intro instead of syncing at once.
        init().syncDelayedOnboardings(new SyncDelayedOnboardingListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onError(DelayedOnboardingSyncError error) {
                errors.add(error);
            }

            @Override
            public void onDelayedOnboardingSyncCompleted(DelayedOnboardingSyncResult result) {
            }
        });
        // The intent the sync started; the intro screen is built from it so it gets the same
        // extras.
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DelayedOnboardingIntroActivity screen = Robolectric.buildActivity(DelayedOnboardingIntroActivity.class, intro).setup().get();
        // Nothing is reported before the user presses start.
        assertTrue(errors.isEmpty());
        screen.findViewById(R.id.start_button).performClick();

        assertTrue(screen.isFinishing());
        assertNotNull(errors.get(0).getThrowable());
        // The count of unsuccessful syncs stays 0 because the error is raised before any
        // onboarding is synced.
        assertEquals(0, errors.get(0).getUnsuccessfulSyncCount());
    }
}
