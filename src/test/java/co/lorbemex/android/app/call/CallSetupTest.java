/*
 * Drives the call set-up flows end to end under Robolectric. Each test starts the SDK through
 * Ujet.start or a static start method, then builds by hand the activity whose start intent was
 * recorded. It acts on views found by text or id and checks the outcome on screen or by reading
 * the call back from the back end through the SDK's own ApiManager. The helpers share one pattern:
 * poll with waitFor until a view or screen appears, act on it, then idle the main looper so click
 * handlers and posted work run before the next check.
 */
package co.lorbemex.android.app.call;

import static co.lorbemex.android.Screens.find;
import static co.lorbemex.android.Screens.nextStarted;
import static co.lorbemex.android.Screens.waitFor;
import static co.lorbemex.android.Screens.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.R;
import co.lorbemex.android.Screens;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UjetStartOptions;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity;
import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment;
import co.lorbemex.android.app.call.regionCode.RegionCodeDialogFragment;
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity;
import co.lorbemex.android.commons.libs.uson.Uson;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.ui.picker.PickerListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call set-up screens as the main screen's channel picker (or a call) leads to them, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class CallSetupTest {
    /**
     * A class rule, so JUnit sets up one Backend instance before the first test of this class and
     * tears it down after the last, rather than around each test.
     */
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();

    /**
     * Robolectric's application for the running test; its shadow records the service and activity
     * starts the tests read, and it also feeds the ApiManager provider.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The view that shows [text] on the screen or on a dialog over it, once it shows. */
    private static View waitForText(FragmentActivity activity, String text) throws InterruptedException {
        // Filled inside the polling lambda, so the final lookup searches the same set of windows
        // that the last successful check saw.
        List<View> windows = new ArrayList<>();
        // Windows are collected again on every poll because a dialog may be added or shown only
        // after the wait begins; the activity's own decor view always comes first, so a match
        // there is preferred over one in a dialog.
        waitFor(() -> {
            windows.clear();
            windows.add(activity.getWindow().getDecorView());
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // A DialogFragment whose dialog does not exist yet has no window to search, so it
                // is left out of this poll.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    windows.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
            return windows.stream().anyMatch(window -> find(window, text) != null);
        });
        // Runs find again over the collected windows in the same order the wait used, and returns
        // the first view that matches.
        return windows.stream().map(window -> find(window, text)).filter(v -> v != null).findFirst().get();
    }

    /** Taps what shows [text], or the row it is in. */
    private static void tap(FragmentActivity activity, String text) throws InterruptedException {
        View view = waitForText(activity, text);
        // The matched view is often a TextView inside a clickable row, so the loop walks up the
        // parents to the first view with a click listener; if none has one, it stops at the root
        // view and clicks that instead.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the pending main-looper tasks so the effects of the click, such as fragment
        // transactions and posted work, are applied before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of a list that shows [text]. */
    private static void pick(ListView list, String text) throws InterruptedException {
        // Polls until the adapter holds a matching row, then clicks it by position; the lambda
        // returns performItemClick's result, so the wait ends only once an item click listener has
        // handled the row.
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // Matches on the string form of the adapter item, such as "Germany +49", not on
                // the text of the row's views.
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    return list.performItemClick(null, i, 0);
                }
            }
            return false;
        });
    }

    /** The in-app IVR start for the Claims menu, with the company's IVR number. */
    private static FragmentActivity startIvr() {
        // IVR mode with a menu key and a number: the tests that use it expect the phone number
        // screen first, and "Skip and call" dials the number given here.
        Ujet.start(new UjetStartOptions.Builder().setMenuKey("claims").setIvrPhoneNumber("+18005550100").setIvrMode(true).build());
        // Ujet.start only asks for UjetActivity through an intent, so the recorded intent is taken
        // and the activity is built and set up (created, started and resumed) by hand.
        return Robolectric.buildActivity(UjetActivity.class, nextStarted(UjetActivity.class)).setup().get();
    }

    private static FragmentActivity startUjet() {
        // Default options with no menu key: in openChannels this opens on the web page screen, and
        // after a call has been scheduled it finishes straight away.
        Ujet.start(new UjetStartOptions.Builder().build());
        return Robolectric.buildActivity(UjetActivity.class, nextStarted(UjetActivity.class)).setup().get();
    }

    /** The channel picker of Billing / Payments, as the end user reaches it. */
    private static FragmentActivity openChannels() throws InterruptedException {
        FragmentActivity activity = startUjet();
        waitForScreen(activity, "WebPageFragment");
        tap(activity, "Contact support");
        // Goes down the menu tree one level per entry: it selects the row, then taps Next to go to
        // the next level, and ends on the channel picker of Payments.
        for (String menu : new String[]{"Billing", "Payments"}) {
            // Each level's menu list loads only after the previous Next, so the row is polled for
            // before it is clicked.
            waitFor(() -> find(activity.getWindow().getDecorView(), menu) != null);
            View row = find(activity.getWindow().getDecorView(), menu);
            // The row's parent is taken to be the ListView, and the click goes through
            // performItemClick with the row's adapter position, as a user tap would.
            ListView list = (ListView) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
            tap(activity, "Next");
        }
        waitForScreen(activity, "ChannelFragment");
        return activity;
    }

    /**
     * Reads one call back with a blocking GET of calls/<id>, so the checks see what the back end
     * stored rather than what the screens showed.
     */
    private static JsonObject call(int callId) throws Exception {
        ApiManager api = UjetProviders.provideApiManager(app());
        ApiRequest request = new ApiRequest.ApiRequestBuilder(api.baseUrl, "calls/" + callId, HttpMethod.Get).build();
        return JsonParser.parseString(api.executeBlocking(request, String.class).body).getAsJsonObject();
    }

    /**
     * The label shows the region and its prefix together, such as "US +1".
     */
    private static String countryCode(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.country_code)).getText().toString();
    }

    /**
     * Picks a region three ways in turn (the default, the searched list, the dialog) and then
     * checks the stored number: "650 253 0000" under US +1 is sent as "+16502530000".
     */
    @Test
    public void phoneNumberInARegionPickedFromTheListOrTheDialogRequestsACallBack() throws Exception {
        FragmentActivity activity = openChannels();
        waitFor(() -> activity.findViewById(R.id.ujet_channel_phone_call) != null);
        activity.findViewById(R.id.ujet_channel_phone_call).performClick();
        Fragment phoneScreen = waitForScreen(activity, "PhoneNumberInputFragment");
        // Before any pick, the region is US +1.
        waitFor(() -> "US +1".equals(countryCode(activity)));

        activity.findViewById(R.id.country_code).performClick();
        waitForScreen(activity, "RegionCodeFragment");
        ((EditText) activity.findViewById(R.id.country_search)).setText("germ");
        // The search text "germ" narrows the list, and pick waits until the narrowed adapter holds
        // the Germany row.
        pick(activity.findViewById(R.id.country_list_view), "Germany +49");
        waitForScreen(activity, "PhoneNumberInputFragment");
        waitFor(() -> "DE +49".equals(countryCode(activity)));

        // The dialog is shown directly with a request key naming the phone screen, and the wait
        // below shows that its pick switches the phone screen's country code from DE back to US.
        RegionCodeDialogFragment dialog = new RegionCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("args_request_key", "PhoneNumberInputFragment");
        args.putInt("args_request_code", 9);
        dialog.setArguments(args);
        // Shown on the parent fragment manager of the phone screen, the manager that holds
        // PhoneNumberInputFragment.
        dialog.show(phoneScreen.getParentFragmentManager(), "RegionCodeDialogFragment");
        // Waits for the dialog to exist and to be resumed before its list is searched.
        waitFor(() -> dialog.getDialog() != null && dialog.isResumed());
        pick(dialog.getDialog().findViewById(R.id.country_list_view), "United States +1");
        waitFor(() -> "US +1".equals(countryCode(activity)));

        ((EditText) activity.findViewById(R.id.phone_number)).setText("650 253 0000");
        // A full ten-digit number with a region enables Next.
        assertTrue(activity.findViewById(R.id.next_button).isEnabled());
        activity.findViewById(R.id.next_button).performClick();
        // Next finishes the set-up activity; the new call is then known only through the start
        // intent of UjetCallService.
        waitFor(activity::isFinishing);

        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals("co.lorbemex.android.service.UjetCallService", service.getComponent().getClassName());
        // The call_id extra (0 if it is absent) is looked up on the back end.
        JsonObject call = call(service.getIntExtra("call_id", 0));
        assertEquals("+16502530000", call.get("phone_number").getAsString());
        assertEquals("in_app_ivr", call.get("call_type").getAsString());
        // The Payments menu reached through openChannels is menu 11 on the back end.
        assertEquals(11, call.get("menu_id").getAsInt());
    }

    /**
     * Checks two refusals: a seven-digit number keeps Next disabled, and clicking Next with an
     * empty field shows the validation message and leaves the activity open.
     */
    @Test
    public void invalidPhoneNumberIsRefused() throws Exception {
        FragmentActivity activity = startIvr();
        waitForScreen(activity, "PhoneNumberInputFragment");
        EditText phone = activity.findViewById(R.id.phone_number);

        phone.setText("650 253");
        assertFalse(activity.findViewById(R.id.next_button).isEnabled());
        phone.setText("");
        activity.findViewById(R.id.next_button).performClick();
        assertNotNull(waitForText(activity, "Please enter a valid phone number."));
        assertFalse(activity.isFinishing());
    }

    /**
     * In IVR mode, "Skip and call" finishes the set-up, and the recorded activity start is a dial
     * intent whose tel: URI holds the number passed in startIvr.
     */
    @Test
    public void skipAndCallDialsTheIvrNumberOnceTheBackEndHasTheCall() throws Exception {
        FragmentActivity activity = startIvr();
        tap(activity, "Skip and call");
        waitFor(activity::isFinishing);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+18005550100", dial.getDataString());
    }

    /**
     * Schedules a call through the time picker and confirms it, then starts the SDK again: with
     * that call pending, the main activity finishes and UjetScheduledCallActivity opens, with a
     * dialog naming the slot picked here.
     */
    @Test
    public void callScheduledAtAPickedTimeIsConfirmed() throws Exception {
        FragmentActivity main = openChannels();
        tap(main, "Scheduled call");
        FragmentActivity picker = Robolectric.buildActivity(UjetScheduleTimePickerActivity.class,
                nextStarted(UjetScheduleTimePickerActivity.class)).setup().get();
        waitForScreen(picker, "ScheduleTimePickerFragment");
        PickerListView wheel = picker.findViewById(R.id.picker_ui_listview);
        // The wheel's adapter fills in asynchronously, so the wait lasts until all eight items are
        // there.
        waitFor(() -> wheel.getPickerUIAdapter() != null && wheel.getPickerUIAdapter().getItems().size() == 8);
        // The slot text is read before the click, so the closing message can be compared against
        // the text the wheel listed.
        String slot = wheel.getPickerUIAdapter().getItems().get(1);
        wheel.performItemClick(null, 2 + 1, 0);
        tap(picker, "Next");

        waitForScreen(picker, "PhoneNumberInputFragment");
        waitFor(() -> "US +1".equals(countryCode(picker)));
        ((EditText) picker.findViewById(R.id.phone_number)).setText("6502530000");
        picker.findViewById(R.id.next_button).performClick();
        // "Yes" answers the dialog that follows Next; the confirmation dialog then appears, and OK
        // closes the picker activity at once.
        tap(picker, "Yes");
        waitForScreen(picker, "ScheduleConfirmDialogFragment");
        tap(picker, "OK");
        assertTrue(picker.isFinishing());

        FragmentActivity again = startUjet();
        waitFor(again::isFinishing);
        FragmentActivity scheduled = Robolectric.buildActivity(UjetScheduledCallActivity.class,
                nextStarted(UjetScheduledCallActivity.class)).setup().get();
        waitForScreen(scheduled, "ScheduledCallDialogFragment");
        assertNotNull(waitForText(scheduled, "We will call you on " + slot + "."));
    }

    @Test
    public void deflectionDialogOffersWaitingVoicemailAScheduledCallAndOtherChannels() throws Exception {
        CallDeflection deflection = Uson.getInstance().deserialize(
                "{\"email\": true, \"scheduled_call\": true, \"phone_number\": \"+16502530000\", \"voicemail\": true}", CallDeflection.class);
        // A bare FragmentActivity is enough to host the dialog; it is resumed after setup, so
        // results sent to the listener under the request key arrive right away.
        FragmentActivity inCall = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Bundle> results = new ArrayList<>();
        inCall.getSupportFragmentManager().setFragmentResultListener("InCallFragment", inCall, (key, result) -> results.add(result));
        String[][] choices = {{"Voicemail", "VOICEMAIL", "over_capacity_deflection"}, {"Scheduled call", "SCHEDULED_CALL", null},
                {"Call us", "PHONE", "+16502530000"}, {"Email", "EMAIL", null}, {"Stay on hold", "NONE", null}};
        // Each pass shows a fresh dialog with the same arguments and taps one option; each row of
        // choices holds the label, the expected deflection_type, and the deflection_data: the
        // voicemail reason, the phone number, or null.
        for (String[] choice : choices) {
            CallDeflectionDialogFragment dialog = new CallDeflectionDialogFragment();
            Bundle args = new Bundle();
            args.putInt("args_menu_id", 11);
            args.putParcelable("args_deflections", deflection);
            args.putString("args_request_key", "InCallFragment");
            args.putInt("args_request_code", 1);
            dialog.setArguments(args);
            dialog.show(inCall.getSupportFragmentManager(), "CallDeflectionDialogFragment");
            tap(inCall, choice[0]);

            // remove(0) takes the single result of this pass and throws if the tap sent none, so
            // each tap is expected to send exactly one result.
            Bundle result = results.remove(0);
            assertEquals(choice[1], result.getString("deflection_type"));
            assertEquals(choice[2], result.getString("deflection_data"));
            assertEquals(11, result.getInt("deflection_menu"));
            // Waits until the dialog is gone, so the next pass's dialog under the same tag is not
            // mistaken for this one.
            waitFor(() -> inCall.getSupportFragmentManager().findFragmentByTag("CallDeflectionDialogFragment") == null);
        }
    }

    /**
     * Creates a scheduled call with a blocking POST and rings it twice: accepting starts the call
     * service for that id, and declining opens the time picker again while the back end records
     * the call as finished with call_declined.
     */
    @Test
    public void incomingCallIsAcceptedOrDeclinedForAnotherTime() throws Exception {
        ApiManager api = UjetProviders.provideApiManager(app());
        ApiRequest create = new ApiRequest.ApiRequestBuilder(api.baseUrl, "calls", HttpMethod.Post)
                .body("{\"call_type\": \"scheduled\", \"menu_id\": 11, \"phone_number\": \"+16502530000\", \"scheduled_at\": \"2100-01-01T10:00:00Z\"}")
                .build();
        // The id of the new call is read from the POST response.
        int callId = JsonParser.parseString(api.executeBlocking(create, String.class).body).getAsJsonObject().get("id").getAsInt();

        // start only records an activity start; the ringing screen is then built from that intent.
        UjetIncomingCallActivity.start(app(), callId);
        UjetIncomingCallActivity ringing = Robolectric.buildActivity(UjetIncomingCallActivity.class,
                nextStarted(UjetIncomingCallActivity.class)).setup().get();
        assertNotNull(find(ringing.getWindow().getDecorView(), "Incoming call..."));
        ringing.findViewById(R.id.accept_call).performClick();
        // Accepting finishes the screen within the click itself, whereas declining is waited for
        // below.
        assertTrue(ringing.isFinishing());
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(callId, service.getIntExtra("call_id", 0));

        UjetIncomingCallActivity.start(app(), callId);
        UjetIncomingCallActivity declined = Robolectric.buildActivity(UjetIncomingCallActivity.class,
                nextStarted(UjetIncomingCallActivity.class)).setup().get();
        declined.findViewById(R.id.dismiss_call).performClick();
        waitFor(declined::isFinishing);
        assertNotNull(nextStarted(UjetScheduleTimePickerActivity.class));
        assertEquals("finished", call(callId).get("status").getAsString());
        assertEquals("call_declined", call(callId).get("fail_reason").getAsString());
    }
}
