/*
 * Tests that the in-app IVR call service, started the way the SDK starts it, hands its call to
 * SmartActionManager, polls the back end and stops itself once the back end finishes that call.
 * Before each test the app is put in the background, phone-state permission is granted and
 * telephony reports an off-hook call. The start helper turns the service start that Robolectric
 * only records into a created and started service. Both tests share one back end through the class
 * rule.
 */
package co.lorbemex.android.service;

import static co.lorbemex.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.Call;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.Screens;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The in-app IVR call as the SDK starts its service (UjetInAppIvrCallService.Companion.start). */
@RunWith(RobolectricTestRunner.class)
public class UjetInAppIvrCallServiceTest {
    /**
     * One back end serves both tests, so calls created by one test stay on it for the next.
     */
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();
    private Application app;

    /** The end user is on the phone call that the in-app IVR call goes with. */
    @Before
    public void onThePhone() {
        UjetProviders.provideAppState().setForeground(false); // no SDK screen shows
        app = RuntimeEnvironment.getApplication();
        // Granting phone-state permission and setting the off-hook state make the device look like
        // it is on a phone call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    }

    /**
     * Companion.start only records an intent on the shadow application; the intent is read back
     * and used to create the service and deliver one start command with flags 0 and start id 1.
     */
    private ServiceController<UjetInAppIvrCallService> start(int callId) {
        UjetInAppIvrCallService.Companion.start(app, new InAppIvrCallArgs(callId));
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(UjetInAppIvrCallService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theServiceSendsSmartActionsPollsTheCallAndEndsWithIt() throws Exception {
        ApiManager apiManager = UjetProviders.provideApiManager(app);
        // Creates an in-app IVR call on the back end through the real API manager, so the service
        // is started with an id the back end knows.
        Call call = apiManager.executeBlocking(new ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls", HttpMethod.Post)
                .body("{\"call_type\":\"in_app_ivr\",\"menu_id\":3,\"phone_number\":\"+15550100\"}").build(), Call.class).body;
        ServiceController<UjetInAppIvrCallService> controller = start(call.getId());
        UjetInAppIvrCallService service = controller.get();

        // Polls until the back end has recorded exactly one smart-actions request for this call.
        waitFor(() -> backend.get().calls.call(call.getId()).getAsJsonArray("smart_actions").size() == 1);
        JsonObject request = backend.get().calls.call(call.getId()).getAsJsonArray("smart_actions").get(0).getAsJsonObject();
        // The recorded request is not verifiable, and the manager now holds the same call the
        // service was started with.
        assertFalse(request.get("verifiable").getAsBoolean());
        assertEquals(call.getId(), SmartActionManager.call.getId());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Finishing the call on the back end is what the service's polling sees; the service then
        // stops itself.
        backend.get().calls.finish(call.getId());
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // After the service is destroyed, the stored in-app IVR call is expected to be cleared,
        // which can happen asynchronously, hence the wait.
        controller.destroy();
        waitFor(() -> UjetProviders.provideInAppIvrCallRepository(app).get() == null);
    }

    @Test
    public void aPollTheBackEndRefusesLeavesTheCallRunning() throws Exception {
        // The back end never created a call with this id, so every poll for it is refused.
        ServiceController<UjetInAppIvrCallService> controller = start(999_999);

        // The sleep gives background polling time to run, and idling the main looper runs whatever
        // it posted before the assertions.
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // A refused poll must neither stop the service nor hand a call to the smart-action
        // manager.
        assertNull(SmartActionManager.call);
        controller.destroy();
    }
}
