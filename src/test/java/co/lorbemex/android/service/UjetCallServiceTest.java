/*
 * Runs the voice call service the way its launcher starts it, against the class-wide back end and
 * the Twilio voice classes. It checks both a connected call that the host ends and a failed
 * connect. startInstantCall takes the service intent that launcher.startCallService records and
 * builds the service from it. Tests then poll the transport state and the back end's call record,
 * and collect what the host's event and error listeners on Ujet receive. CloudCall.setOutage
 * injects a Twilio error before the call starts, and restoreTwilio clears it and destroys the
 * service after every test.
 */
package co.lorbemex.android.service;

import static co.lorbemex.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import co.lorbemex.android.Screens;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.UjetEventType;
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportState;

import com.google.gson.JsonObject;
import com.twilio.voice.Call;
import com.twilio.voice.CloudCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice call as the SDK starts its service: back end, Twilio transport, host callbacks. */
@RunWith(RobolectricTestRunner.class)
public class UjetCallServiceTest {
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();

    /**
     * Static because startInstantCall is static; each test assigns it and restoreTwilio destroys
     * it.
     */
    private static org.robolectric.android.controller.ServiceController<UjetCallService> controller;

    @After
    public void restoreTwilio() {
        // null for both code and message clears any injected outage.
        CloudCall.setOutage(null, null);
        controller.destroy(); // its receivers go with it
    }

    /** Starts the service as the SDK does (UjetCallService.launcher), for an instant call of menu 3 (Claims). */
    private static UjetCallService startInstantCall() {
        Application app = RuntimeEnvironment.getApplication();
        UjetCallService.launcher.startCallService(app, 3, null, false);
        // Robolectric only records a started service, so the intent the launcher sent is taken
        // from the shadow application and built into a controller that runs create and
        // startCommand.
        Intent intent = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(UjetCallService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    private static JsonObject backendCall(UjetCallService service) {
        // The back end's record of the call that the service's call manager holds.
        return backend.get().calls.call(service.getCallManager().getCurrentCall().getId());
    }

    @Test
    public void instantCallConnectsThroughTwilioInTheForegroundAndEndsOnDisconnect() throws Exception {
        List<UjetEventType> events = new ArrayList<>();
        Ujet.setUjetEventNotificationListener((type, data) -> events.add(type));
        UjetCallService service = startInstantCall();

        // The call must be connected both in the transport's state and at the back end.
        waitFor(() -> service.getCallTransport() != null && service.getCallTransport().getState() == CallTransportState.Connected.INSTANCE
                && "connected".equals(backendCall(service).get("status").getAsString()));
        // A connected call runs the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals("TwilioCallTransport", service.getCallTransport().getClass().getSimpleName());
        assertEquals("Ada Agent", backendCall(service).getAsJsonObject("agent").get("name").getAsString());

        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        service.getAudioState().setMuted(true);
        // Each setting is changed in the audio state and then applied; the checks below show that
        // both reach AudioManager and the mute also reaches the Twilio Call.
        service.applyMuteState();
        service.getAudioState().setSpeakerOn(true);
        service.applySpeakerState();
        // The transport keeps its Twilio Call in a private field, read by reflection to check its
        // mute.
        Field twilioCall = service.getCallTransport().getClass().getDeclaredField("twilioCall");
        twilioCall.setAccessible(true);
        assertTrue(audioManager.isMicrophoneMute());
        assertTrue(((Call) twilioCall.get(service.getCallTransport())).isMuted());
        assertTrue(audioManager.isSpeakerphoneOn());

        // The host ends the call: Ujet.disconnect's broadcast reaches the running service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(service, UjetCallService.class);
        // The disconnect broadcast only goes out when the service appears running, so
        // ActivityManager is given this service as its only running one.
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Ujet.disconnect(null);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // A call ended by the host is "finished" with fail_reason "end_user_canceled", leaves
        // nothing to rate, and the listener saw exactly SessionCreated then SessionEnded.
        assertEquals("finished", backendCall(service).get("status").getAsString());
        assertEquals("end_user_canceled", backendCall(service).get("fail_reason").getAsString());
        assertFalse(service.getLocalRepository().getRateRepository().isRatable());
        assertEquals(List.of(UjetEventType.SessionCreated, UjetEventType.SessionEnded), events);
    }

    @Test
    public void aTwilioConnectFailureFailsTheCallAndTellsTheHost() throws Exception {
        List<Integer> errors = new ArrayList<>();
        Ujet.setUjetErrorListener(errors::add);
        // Error 31005 with its message is raised when the call connects, so it is set before
        // startInstantCall.
        CloudCall.setOutage(31005, "Connection error");
        UjetCallService service = startInstantCall();

        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("failed", backendCall(service).get("status").getAsString());
        assertEquals("voip_twilio_error", backendCall(service).get("fail_reason").getAsString());
        // The host's error listener receives exactly one code, VOIP_CONNECTION_ERROR's, and the
        // back end records the call as failed with "voip_twilio_error".
        assertEquals(List.of(UjetErrorCode.VOIP_CONNECTION_ERROR.getErrorCode()), errors);
        assertEquals(CallTransportState.Disconnected.INSTANCE, service.getCallTransport().getState());
    }
}
