/*
 * Exercises the in-call screen and UjetCallService together. Each test asks
 * UjetCallService.launcher to start a call; runStartedService then builds the service from the
 * recorded start intent and registers it as running and bindable, and openStartedScreen builds the
 * UjetCallActivity the service asked for, so the screen connects to that same service. Tests drive
 * the screen and check the service's state, the recorded starts or the back end's record of the
 * call. tearDown destroys every controller the test built and resets the shared switches the tests
 * turn on.
 */
package co.lorbemex.android.app.call.incall;

import static co.lorbemex.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.lorbemex.android.AudibleMessageManager;
import co.lorbemex.android.R;
import co.lorbemex.android.Screens;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.app.survey.UjetSurveyActivity;
import co.lorbemex.android.service.UjetCallService;

import com.google.gson.JsonObject;
import com.twilio.voice.CloudCall;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The in-call screen over the call service, as the channel picker starts a call (UjetCallService.launcher). */
@RunWith(RobolectricTestRunner.class)
public class InCallScreenTest {
    /**
     * A class rule, so one Backend instance serves every test in this class.
     */
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controllers are kept so that tearDown can destroy them even when a test fails partway
     * through.
     */
    private final List<ServiceController<UjetCallService>> services = new ArrayList<>();
    private final List<ActivityController<UjetCallActivity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        screens.forEach(ActivityController::destroy);
        services.forEach(ServiceController::destroy);
        // The CloudCall outage and the back end's away switch are static or shared across tests,
        // so both are cleared here; the audio mode goes back to normal because one test sets it to
        // in-call.
        CloudCall.setOutage(null, null);
        backend.get().calls.setAway(false);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }

    /** The call service start the SDK asked for last (binding the running service records an intent too). */
    private Intent lastCallStart() {
        // Drains every recorded service start and keeps the last one that carries menu_id; binding
        // intents land in the same queue without that extra and are skipped. Returns null if no
        // start had it.
        Intent start = null;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            start = intent.hasExtra("menu_id") ? intent : start;
        }
        return start;
    }

    /** Runs the call service the SDK started last; it is running and binds as Android would. */
    private UjetCallService runStartedService() {
        Intent intent = lastCallStart();
        // Created and started with no flags and start id 1, as a first start would be.
        ServiceController<UjetCallService> controller = Robolectric.buildService(UjetCallService.class, intent).create().startCommand(0, 1);
        services.add(controller);
        // Lists the service as running and maps its component to the binder from onBind, so a
        // later bindService call from the screen connects to this same instance.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, UjetCallService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(app).setComponentNameAndServiceForBindService(running.service, controller.get().onBind(intent));
        return controller.get();
    }

    /** Opens the call screen the service started. */
    private ActivityController<UjetCallActivity> openStartedScreen() {
        // Consumes the next recorded activity start, which must be the call screen, and takes it
        // through setup.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UjetCallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UjetCallActivity> screen = Robolectric.buildActivity(UjetCallActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    private static String text(UjetCallActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Null stands for both a missing view and a view that is not visible, so waits treat an
        // absent label and a hidden one alike.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    private static JsonObject backendCall(UjetCallService service) {
        // Looks up, on the back end, the call that the service's call manager currently holds.
        return backend.get().calls.call(service.getCallManager().getCurrentCall().getId());
    }

    /**
     * Menu 3 connects straight to an agent: the test waits for the name and a running timer, then
     * toggles mute and speaker and checks both the service's audio state and the buttons' selected
     * state. It then ends the call and expects the survey and a finished call.
     */
    @Test
    public void instantCallShowsTheAgentAndTimerTakesMuteAndSpeakerAndEndsInTheSurvey() throws Exception {
        UjetCallService.launcher.startCallService(app, 3, null, false);
        UjetCallService service = runStartedService();
        UjetCallActivity activity = openStartedScreen().get();

        waitFor(() -> "Ada Agent".equals(text(activity, R.id.agent_name)) && text(activity, R.id.ujet_chronometer) != null);
        View mute = activity.findViewById(R.id.ujet_mute_button);
        View speaker = activity.findViewById(R.id.ujet_speaker_button);
        mute.performClick();
        speaker.performClick();
        assertTrue(service.getAudioState().isMuted() && mute.isSelected());
        assertTrue(service.getAudioState().isSpeakerOn() && speaker.isSelected());

        activity.findViewById(R.id.ujet_cancel_call_button).performClick();
        // The survey start is posted, so it is polled for with peek, which does not consume the
        // queue entry.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(UjetSurveyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("finished", backendCall(service).get("status").getAsString());
    }

    @Test
    public void aQueuedCallWaitsHearingItsMenusMessageAndItsVoicemailDeflectionRecords() throws Exception {
        // Registers the hold message so ShadowMediaPlayer can play it: 60000 ms long, with 0 ms of
        // preparation delay.
        DataSource holdMessage = DataSource.toDataSource("https://sample-company.example/hold.mp3");
        ShadowMediaPlayer.addMediaInfo(holdMessage, new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With the back end away, the call is queued, and the queued call brings up the deflection
        // dialog.
        backend.get().calls.setAway(true);
        // Stored as the selected menu as well, matching the menu launched next.
        UjetProviders.providePreferenceStore().setSelectedMenuId(11);
        UjetCallService.launcher.startCallService(app, 11, null, false);
        UjetCallService queued = runStartedService();
        UjetCallActivity activity = openStartedScreen().get();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CallDeflectionDialogFragment") != null);
        assertEquals("queued", backendCall(queued).get("status").getAsString());
        assertEquals(activity.getString(R.string.ujet_call_waiting_content, "Payments"), text(activity, R.id.title));
        assertEquals(activity.getString(R.string.ujet_call_waiting_description), text(activity, R.id.description));
        AudibleMessageManager.Player hold = queued.getAudibleMessagePlayer().getPlayer();
        // The player wrapper is created and playback starts asynchronously, so both are polled
        // for.
        waitFor(() -> hold.getMediaPlayerWrapper() != null && hold.getMediaPlayerWrapper().getMediaPlayer().isPlaying());
        assertEquals(holdMessage, shadowOf(hold.getMediaPlayerWrapper().getMediaPlayer()).getDataSource());

        DialogFragment deflection = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CallDeflectionDialogFragment");
        // Choosing voicemail stops the queued service and closes its screen; the new service start
        // for the voicemail call is what the next runStartedService picks up.
        deflection.requireDialog().findViewById(R.id.channel_voicemail).performClick();
        waitFor(() -> shadowOf(queued).isStoppedBySelf() && activity.isFinishing());

        UjetCallService voicemail = runStartedService();
        UjetCallActivity recording = openStartedScreen().get();
        waitFor(() -> activity.getString(R.string.ujet_incall_voicemail).equals(text(recording, R.id.title))
                && text(recording, R.id.ujet_chronometer) != null);
        // The voicemail call carries the reason that the voicemail option of the deflection dialog
        // sends.
        assertEquals("over_capacity_deflection", backendCall(voicemail).get("voicemail_reason").getAsString());

        recording.findViewById(R.id.ujet_cancel_call_button).performClick();
        waitFor(recording::isFinishing);
        assertEquals("finished", backendCall(voicemail).get("status").getAsString());
    }

    /**
     * Setting the audio mode to in-call stands for a phone call arriving; the service sends a new
     * intent to the open screen, which shows a dialog naming the menu, and the back end records
     * end_user_canceled. The dialog's first button restarts the call on menu 3 and closes the
     * screen.
     */
    @Test
    public void aPhoneCallInterruptingTheCallOffersToCallAgain() throws Exception {
        UjetCallService.launcher.startCallService(app, 3, null, false);
        UjetCallService service = runStartedService();
        ActivityController<UjetCallActivity> screen = openStartedScreen();
        waitFor(() -> "Ada Agent".equals(text(screen.get(), R.id.agent_name)));

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The screen is already open, so the intent is delivered through onNewIntent rather than
        // by building another activity.
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("CallInterruptedDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("CallInterruptedDialogFragment");
        assertTrue(((TextView) dialog.requireDialog().findViewById(R.id.message)).getText().toString().contains("Claims"));
        // Compares against the field's JSON text, quotes included, so a missing or null
        // fail_reason, which reads as "null", never matches.
        waitFor(() -> "\"end_user_canceled\"".equals(String.valueOf(backendCall(service).get("fail_reason"))));

        dialog.requireDialog().findViewById(R.id.first_button).performClick();
        assertEquals(3, lastCallStart().getIntExtra("menu_id", 0));
        assertTrue(screen.get().isFinishing());
    }

    /**
     * With an outage set on CloudCall, the service stops itself; once the screen hears of the
     * disconnect, it finishes and shows the connect-failure toast.
     */
    @Test
    public void aTwilioFailureEndsTheCallWithItsError() throws Exception {
        CloudCall.setOutage(31005, "Connection error");
        UjetCallService.launcher.startCallService(app, 3, null, false);
        UjetCallService service = runStartedService();
        UjetCallActivity activity = openStartedScreen().get();

        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Android tells the bound screen that the stopped service is gone.
        InCallFragment screen = (InCallFragment) activity.getSupportFragmentManager().findFragmentByTag("InCallFragment");
        screen.serviceConnection.onServiceDisconnected(new ComponentName(app, UjetCallService.class));
        // The disconnect callback alone is enough for the screen to finish and show the toast.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.ujet_error_call_connect_fail_android)));
    }

    /**
     * For menu 99 the service stops itself and starts the call screen with error_reason; the
     * screen shows its toast once, and pausing and resuming it must not show the toast again.
     */
    @Test
    public void aCallTheBackEndRefusedShowsItsErrorOnceAcrossResumes() throws Exception {
        // the back end knows no menu 99 (404)
        UjetCallService.launcher.startCallService(app, 99, null, false);
        UjetCallService service = runStartedService();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        Intent failed = shadowOf(app).getNextStartedActivity();
        // Earlier activity starts in the queue lack error_reason and are skipped until the failure
        // start is reached.
        while (!failed.hasExtra("error_reason")) {
            failed = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<UjetCallActivity> screen = Robolectric.buildActivity(UjetCallActivity.class, failed).setup();
        screens.add(screen);
        // Counts every toast shown so far in the test, so exactly one means the failure was
        // reported once.
        assertEquals(1, ShadowToast.shownToastCount());

        screen.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
