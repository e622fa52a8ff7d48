/*
 * Drives the SDK's main activity through Robolectric the way an end user would. Each test starts
 * it with Ujet.start or a deep link, waits for fragments by tag and taps views by their shown
 * text, against the SupportBackend the class rule serves from the data file. The usual path runs
 * from the web page through MenuFragment_0 and MenuFragment_1 to the channel picker, and then to a
 * channel's own screen, service or activity. Results are read from Robolectric's consumable start
 * queues and, for emails and calls, from the records the back end keeps.
 */
package co.lorbemex.android.activity;

import static co.lorbemex.android.Screens.nextStarted;
import static co.lorbemex.android.Screens.waitFor;
import static co.lorbemex.android.Screens.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.support.SupportBackend;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.R;
import co.lorbemex.android.Screens;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetOption;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UjetStartOptions;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWebView;

/** The SDK's main screen as the sample host app opens it with Ujet.start, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class UjetActivityTest {
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Ujet.start as the sample app's button calls it, then the activity it launches. */
    private static FragmentActivity start() {
        // Ujet.start only queues an intent in Robolectric. Building the activity from it with
        // setup is what actually creates, starts and resumes the screen.
        Ujet.start(new UjetStartOptions.Builder().build());
        Intent intent = nextStarted(UjetActivity.class);
        return Robolectric.buildActivity(UjetActivity.class, intent).setup().get();
    }

    /** The screen's window and those of the dialogs over it. */
    private static List<View> windows(FragmentActivity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // Each dialog fragment draws in its own window, whose decor view is a separate root
        // outside the activity's. Alerts and the offline dialog are therefore only found by also
        // searching these windows.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // getDialog is null for a dialog fragment that has no dialog yet, and the check avoids
            // dereferencing it.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                windows.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
        return windows;
    }

    /**
     * Searches the activity window first. A text shown both behind a dialog and inside it
     * therefore resolves to the activity's view.
     */
    private static View find(FragmentActivity activity, String text) {
        for (View window : windows(activity)) {
            View found = Screens.find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View waitForText(FragmentActivity activity, String text) throws InterruptedException {
        waitFor(() -> find(activity, text) != null);
        // Looked up again after waiting, since waitFor returns no value.
        return find(activity, text);
    }

    /**
     * Collects the non-empty text of every shown text view in depth-first order. It appends to
     * into and returns it, so a caller can start from a new list inline.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Taps the view that shows [text], or the row it is in. */
    private static void tap(FragmentActivity activity, String text) throws InterruptedException {
        View view = waitForText(activity, text);
        // Climbs from the label to the nearest ancestor that has a click listener, for rows whose
        // text view is not clickable itself. At the root, where the parent is no longer a View, it
        // stops and clicks that view as it is.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the click's posted work, such as fragment transactions, before the next step looks
        // for its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a menu in the picker and goes on with Next. */
    private static void choose(FragmentActivity activity, String menu) throws InterruptedException {
        View row = waitForText(activity, menu);
        // The matched text view is itself the list item, so its parent is the menu's ListView.
        ListView list = (ListView) row.getParent();
        // Selects the row by its adapter position, as a tap would. The picker only moves on when
        // Next is tapped.
        list.performItemClick(row, list.getPositionForView(row), 0);
        tap(activity, "Next");
    }

    private static FragmentActivity openMenu() throws InterruptedException {
        FragmentActivity activity = start();
        // With the data file's settings, start opens on the web page, and its Contact support
        // button leads to the first menu level.
        waitForScreen(activity, "WebPageFragment");
        tap(activity, "Contact support");
        waitForScreen(activity, "MenuFragment_0");
        return activity;
    }

    private static FragmentActivity openChannels(String menu, String subMenu) throws InterruptedException {
        FragmentActivity activity = openMenu();
        choose(activity, menu);
        // A null submenu skips the second choice, for menus whose first level leads straight to
        // channels.
        if (subMenu != null) {
            choose(activity, subMenu);
        }
        waitForScreen(activity, "ChannelFragment");
        return activity;
    }

    private static List<String> channelRows(FragmentActivity activity) {
        // Reads channel names in row order and keeps duplicates, so two Call rows appear twice.
        ViewGroup rows = activity.findViewById(R.id.channels_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.channel_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void faqPageLoadsTheCompanysFaqAndLeadsToTheMenu() throws Exception {
        FragmentActivity activity = start();
        waitForScreen(activity, "WebPageFragment");
        WebView webView = activity.findViewById(R.id.web_view);
        // The page URL comes from the company settings, so the test polls until the web view has
        // loaded that address.
        waitFor(() -> "http://help.sample-company.example".equals(shadowOf(webView).getLastLoadedUrl()));

        tap(activity, "Contact support");
        waitForScreen(activity, "MenuFragment_0");
    }

    @Test
    public void menuShowsTheTopLevelOfTheBackEndsTree() throws Exception {
        FragmentActivity activity = openMenu();

        waitForText(activity, "Billing");
        List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        // containsAll rather than equality, because the screen also shows other labels such as
        // buttons.
        assertTrue(texts.containsAll(Arrays.asList("How can we help?", "Billing", "Technical support", "Claims", "Partnerships")));
    }

    @Test
    public void subMenuLeadsToTheChannelPickerOfThatMenu() throws Exception {
        FragmentActivity activity = openMenu();
        choose(activity, "Billing");
        // Choosing a menu that has children opens the next level, and its fragment tag ends in its
        // depth.
        waitForScreen(activity, "MenuFragment_1");
        waitForText(activity, "Refunds");
        choose(activity, "Payments");
        waitForScreen(activity, "ChannelFragment");

        // The channel picker's header joins the chosen menu path with a slash.
        waitForText(activity, "Billing / Payments");
        // Chat is offered because the Twilio chat module is built in (Channels.resolveChannels).
        assertEquals(Arrays.asList("Email", "Chat", "Scheduled call", "Call", "Call", "Voicemail"), channelRows(activity));
        assertNotNull(find(activity, "Estimated wait: 5 min"));
    }

    @Test
    public void channelsReachTheScreensThatServeThem() throws Exception {
        // Each check reopens the picker with a fresh start, so every tap begins from the same
        // screen.
        FragmentActivity activity = openChannels("Billing", "Payments");
        tap(activity, "Scheduled call");
        assertNotNull(nextStarted(UjetScheduleTimePickerActivity.class));

        activity = openChannels("Billing", "Payments");
        tap(activity, "Voicemail");
        // Voicemail starts the call service with a voicemail reason extra.
        Intent voicemail = shadowOf(app()).getNextStartedService();
        assertEquals(UjetCallService.class.getName(), voicemail.getComponent().getClassName());
        assertNotNull(voicemail.getStringExtra("voicemail_reason"));

        activity = openChannels("Billing", "Payments");
        tap(activity, "Email");
        waitForScreen(activity, "EmailFragment");
        ((TextView) activity.findViewById(R.id.email)).setText("sam@sample.example");
        ((TextView) activity.findViewById(R.id.message)).setText("My card was charged twice.");
        tap(activity, "Send");
        // The back end keeps each received email as JSON. The test polls its list and then reads
        // the menu id the email was filed under.
        waitFor(() -> backend.get().emails.size() == 1);
        assertEquals(11, backend.get().emails.get(0).get("menu_id").getAsInt());

        activity = openChannels("Billing", "Refunds");
        tap(activity, "Refund policy");
        Intent link = shadowOf(app()).getNextStartedActivity();
        // Other activity starts may come first, so intents are drained until a VIEW action, which
        // is the link row opening its URL.
        while (link != null && !Intent.ACTION_VIEW.equals(link.getAction())) {
            link = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals("https://help.sample-company.example/refunds", link.getDataString());
    }

    @Test
    public void preferredChannelThatTheMenuOffersStartsAtOnce() throws Exception {
        try {
            // A menu key plus a preferred channel that the menu offers skips the picker. The chat
            // service starts with menu_id 11, the same id the Billing / Payments path gives the
            // email above.
            Ujet.start(new UjetStartOptions.Builder().setMenuKey("payments").setPreferredChannel("chat").build());
            FragmentActivity activity = Robolectric.buildActivity(UjetActivity.class, nextStarted(UjetActivity.class)).setup().get();
            tap(activity, "Contact support");
            waitForScreen(activity, "LoadingStateFragment");
            Intent chat = shadowOf(app()).getNextStartedService();
            assertEquals(UjetChatService.class.getName(), chat.getComponent().getClassName());
            assertEquals(11, chat.getIntExtra("menu_id", 0));

            // When the preferred channel is not among this menu's channels, the picker shows
            // instead. Only Email and Chat are listed, and no service starts.
            Ujet.start(new UjetStartOptions.Builder().setMenuKey("tech").setPreferredChannel("voice_call").build());
            activity = Robolectric.buildActivity(UjetActivity.class, nextStarted(UjetActivity.class)).setup().get();
            tap(activity, "Contact support");
            waitForScreen(activity, "ChannelFragment");
            waitForText(activity, "Chat");
            assertEquals(Arrays.asList("Email", "Chat"), channelRows(activity));
            assertNull(shadowOf(app()).getNextStartedService());
        } finally {
            // Reset because the context is shared across tests, and a leftover menu key or channel
            // would skip screens in later starts.
            UjetProviders.provideUjetContext(app()).menuKey = null;
            UjetProviders.provideUjetContext(app()).preferredChannel = null;
        }
    }

    @Test
    public void menuWithAChecklistShowsItBeforeTheChannelStarts() throws Exception {
        FragmentActivity activity = openChannels("Billing", "Refunds");
        waitForText(activity, "Refund policy");
        // The checklist menu lists its link row after its channels. Tapping a channel opens the
        // checklist screen before anything starts.
        assertEquals(Arrays.asList("Email", "Chat", "Call", "Refund policy"), channelRows(activity));
        tap(activity, "Call");
        waitForScreen(activity, "PSA Fragment");
        waitForText(activity, "Photo of your receipt");
        assertNotNull(find(activity, "Send Text Input"));

        // Next on the checklist starts the call service with this menu's id 12 and no voicemail
        // reason. The screen then waits in the loading state.
        tap(activity, "Next");
        Intent call = shadowOf(app()).getNextStartedService();
        assertEquals(UjetCallService.class.getName(), call.getComponent().getClassName());
        assertEquals(12, call.getIntExtra("menu_id", 0));
        assertNull(call.getStringExtra("voicemail_reason"));
        waitForScreen(activity, "LoadingStateFragment");
    }

    @Test
    public void leavingAChecklistWithDoneActionsAsksFirst() throws Exception {
        FragmentActivity activity = openChannels("Billing", "Refunds");
        tap(activity, "Call");
        PsaFragment psa = (PsaFragment) waitForScreen(activity, "PSA Fragment");
        // Marking the photo action done is what makes leaving ask for confirmation.
        psa.setSmartActionCompleted(MediaType.PHOTO, true);

        // Sends the toolbar's home item straight to the fragment, which handles it itself.
        psa.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        waitForScreen(activity, "Confirmation Dialog Fragment");
        tap(activity, "Yes");
        waitForScreen(activity, "ChannelFragment");
        // Confirming returns to the picker and clears the ongoing-checklist flag in the local
        // repository.
        assertFalse(UjetProviders.provideLocalRepository(activity).getOngoingPsa());
    }

    @Test
    public void afterHoursMenuShowsTheMessageAndOnlyWhatStaysOpen() throws Exception {
        // Claims has no submenu, so openChannels goes straight to its channels.
        FragmentActivity activity = openChannels("Claims", null);

        waitForText(activity, "We are closed now. Read our answers at https://help.sample-company.example or email us.");
        // While the menu is closed, only Email remains among the channels.
        assertEquals(Arrays.asList("Email"), channelRows(activity));
    }

    @Test
    public void disabledMenuShowsAnAlert() throws Exception {
        FragmentActivity activity = openMenu();
        choose(activity, "Partnerships");

        waitForScreen(activity, "AlertDialogFragment");
        tap(activity, "OK");
        // OK only closes the alert, so the test waits until the fragment has been removed.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") == null);
    }

    @Test
    public void emptyMenuTreeLeavesNoWayOn() throws Exception {
        // A temporary data file with one company and an empty menu list. It is served by its own
        // back end, so the class rule's data stays as it is.
        Path data = Files.createTempFile("no-menus", ".json");
        Files.writeString(data, "{\"companies\": [{\"key\": \"sample-company\", \"secret\": \"sample-company-secret\","
                + " \"settings\": {\"name\": \"Sample Company\"}, \"menus\": []}]}");
        SupportBackend empty = new SupportBackend(data).start();
        try {
            // Points the SDK at that back end through options, with the company key the data file
            // defines.
            Ujet.setOptions(new UjetOption.Builder().setCompanyKey("sample-company").setEndpointUrl(empty.endpointUrl()).build());
            FragmentActivity activity = start();
            waitForScreen(activity, "MenuFragment_0");
            waitForText(activity, "No support topics are available.");
            // The empty tree shows its message, and Next has no row to go on with, so it raises an
            // alert.
            tap(activity, "Next");
            waitForScreen(activity, "AlertDialogFragment");
        } finally {
            empty.stop();
        }
    }

    @Test
    public void unreachableBackEndShowsTheMenuError() throws Exception {
        SupportBackend gone = new SupportBackend(Paths.get("stubs/backend/support/data.json")).start();
        // Starting and then stopping the server yields a URL where nothing listens, so every
        // request fails to connect.
        gone.stop();
        Ujet.setOptions(new UjetOption.Builder().setCompanyKey("sample-company").setEndpointUrl(gone.endpointUrl()).build());
        FragmentActivity activity = start();

        waitForScreen(activity, "MenuFragment_0");
        waitForText(activity, "Support topics could not be loaded.");
    }

    @Test
    public void offlineStartShowsTheConnectivityDialogAndRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline when the screen starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentActivity activity = start();
        waitForScreen(activity, "Connectivity Dialog Fragment");
        waitForText(activity, "You are offline. Check your connection and try again.");

        // Connectivity is restored before Retry, so the retry goes on to the web page.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(activity, "Retry");
        waitForScreen(activity, "WebPageFragment");
    }

    @Test
    public void offlineDialogStillRetriesAfterTheScreenIsRecreated() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Ujet.start(new UjetStartOptions.Builder().build());
        ActivityController<UjetActivity> screen = Robolectric.buildActivity(UjetActivity.class, nextStarted(UjetActivity.class)).setup();
        waitForScreen(screen.get(), "Connectivity Dialog Fragment");

        // recreate destroys the activity and rebuilds it from saved state. The dialog comes back
        // with it, and its Retry must still work afterwards.
        screen.recreate();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(screen.get(), "Retry");
        waitForScreen(screen.get(), "WebPageFragment");
    }

    @Test
    public void deepLinkHandsItsCallToInAppIvr() throws Exception {
        // Granted before launch so the IVR flow runs with the permission already held.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The deep link carries call_id and nonce. The activity stores both in the session, starts
        // the IVR screen and finishes itself.
        Intent intent = new Intent(app(), UjetActivity.class).setData(Uri.parse("ujet://call?call_id=42&nonce=abc"));
        FragmentActivity activity = Robolectric.buildActivity(UjetActivity.class, intent).setup().get();

        assertNotNull(nextStarted(UjetInAppIvrActivity.class));
        assertTrue(activity.isFinishing());
        assertEquals(42, UjetProviders.getSession(app()).getCallId());
        assertEquals("abc", UjetProviders.getSession(app()).getNonce());
    }

    @Test
    public void startIvrOpensTheIvrDialogWithTheCompanyAndAgent() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // naming no menu, the end user chooses one first
        Ujet.startIvr();
        waitForScreen(Robolectric.buildActivity(UjetActivity.class, nextStarted(UjetActivity.class)).setup().get(), "WebPageFragment");

        // With a menu key and ivr mode set, the start opens phone number input instead of the web
        // page.
        Ujet.start(new UjetStartOptions.Builder().setMenuKey("claims").setIvrMode(true).build());
        FragmentActivity phoneScreen = Robolectric.buildActivity(UjetActivity.class, nextStarted(UjetActivity.class)).setup().get();
        waitForScreen(phoneScreen, "PhoneNumberInputFragment");
        ((TextView) phoneScreen.findViewById(R.id.phone_number)).setText("650 253 0000");
        tap(phoneScreen, "Call me back");
        // The screen finishes once the callback request has gone through.
        waitFor(phoneScreen::isFinishing);
        // the back end calls the end user back for the key's menu; the call service follows that call
        int callId = shadowOf(app()).getNextStartedService().getIntExtra("call_id", 0);
        // The back end's record of this call holds the key's menu id and the typed number in
        // international form with its country code.
        assertEquals(3, backend.get().calls.call(callId).get("menu_id").getAsInt());
        assertEquals("+16502530000", backend.get().calls.call(callId).get("phone_number").getAsString());

        // the IVR links the end user's phone call to the app
        Robolectric.buildActivity(UjetActivity.class,
                new Intent(app(), UjetActivity.class).setData(Uri.parse("ujet://call?call_id=" + callId + "&nonce=n"))).setup();
        // Robolectric runs no started service by itself. The test therefore builds the IVR call
        // service and registers its binder for later bindService calls.
        Intent serviceIntent = shadowOf(app()).getNextStartedService();
        ServiceController<UjetInAppIvrCallService> service = Robolectric.buildService(UjetInAppIvrCallService.class, serviceIntent).create().startCommand(0, 1);
        shadowOf(app()).setComponentNameAndServiceForBindService(serviceIntent.getComponent(), service.get().onBind(serviceIntent));

        // The IVR screen shows the company and agent names it gets for this call.
        FragmentActivity ivr = Robolectric.buildActivity(UjetInAppIvrActivity.class, nextStarted(UjetInAppIvrActivity.class)).setup().get();
        waitForText(ivr, "[Sample Company] Support call");
        waitForText(ivr, "Ada Agent");
        // Destroys the service and ends the call on the back end, so neither carries over into
        // other tests.
        service.destroy();
        backend.get().calls.finish(callId);
    }

    @Test
    public void voipProbeTurnsAwayCallsOnASlowNetwork() throws Exception {
        UjetActivity activity = (UjetActivity) openChannels("Billing", "Payments");
        // The probe loads a local network test page into a web view and listens through a
        // JavaScript interface named ujetAndroid.
        VoipAvailability probe = activity.getVoipAvailability();
        assertEquals("file:///android_asset/twilio/twilio-network-test.html", shadowOf(probe.getWebView()).getLastLoadedUrl());
        Object page = shadowOf(probe.getWebView()).getJavascriptInterface("ujetAndroid");
        // Reflection is used because the bridge's class is not visible to the test. The UDP result
        // reported here leads the probe to refuse calls.
        page.getClass().getMethod("onUdpConnectivityTested", String.class, String.class, String.class)
                .invoke(page, "udp", "20000", "undefined");

        tap(activity, "Call");
        waitForScreen(activity, "AlertDialogFragment");
        assertNotNull(waitForText(activity, "Your connection is too weak for a call over the internet."));
        // No call service starts once the alert has been shown.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void voipProbeFinishesWhenThePageReportsItsResultNotWhenItsScriptStarts() throws Exception {
        VoipAvailability probe = ((UjetActivity) start()).getVoipAvailability();
        WebView view = probe.getWebView();
        ShadowWebView page = shadowOf(view);
        // Robolectric's web view runs no page or script. Page load and each evaluateJavascript
        // callback are therefore signalled by hand.
        page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("15000");
        // The ICE token request goes to the back end; its answer sets the TURN servers, then the test runs.
        waitFor(() -> page.getLastEvaluatedJavascript().startsWith("window.publicTurn"));
        // Answering the TURN setup script lets the probe evaluate the connectivity test itself
        // next.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        String test = page.getLastEvaluatedJavascript();
        assertTrue(test, test.startsWith("window.test."));
        // The test script's own return value leaves the probe unfinished, and only a bridge report
        // finishes it.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("undefined");
        assertFalse(probe.getFinished());

        Object bridge = page.getJavascriptInterface("ujetAndroid");
        // Picks the report method that matches the test the probe evaluated: udp or bandwidth.
        String report = test.contains("udp") ? "onUdpConnectivityTested" : "onBandwidthTested";
        bridge.getClass().getMethod(report, String.class, String.class, String.class).invoke(bridge, "", "120", "undefined");
        // Idled so that main-thread work posted by the report runs before finished is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(probe.getFinished());
    }

    @Test
    public void backStepsThroughTheScreensAndExitCloses() throws Exception {
        FragmentActivity activity = openChannels("Billing", "Payments");
        // Back pops one level at a time: from the channels to the submenu, then from the submenu
        // to the top menu.
        activity.onBackPressed();
        waitForScreen(activity, "MenuFragment_1");
        activity.onBackPressed();
        waitForScreen(activity, "MenuFragment_0");

        // clickMenuItem returns true once the exit item is handled, and exit finishes the whole
        // screen.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.ujet_menu_item_exit));
        assertTrue(activity.isFinishing());
    }
}
