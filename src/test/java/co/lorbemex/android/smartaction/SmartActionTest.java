/*
 * Drives each kind of smart action end to end during a running in-app IVR call. Before each test a
 * call is created on the back end, its service is started and the test waits until
 * SmartActionManager holds the call; afterwards the service is destroyed and the ongoing smart
 * action cleared, so each test starts clean. A test asks the back end for a request, waits for the
 * SmartActionActivity intent, builds that activity, finds its dialog fragments by tag and clicks
 * their buttons, then reads the upload or text back from the back end, filtered by this call's id.
 * The last test checks where UjetRestoreActivity routes each type.
 */
package co.lorbemex.android.smartaction;

import static co.lorbemex.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.Call;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.R;
import co.lorbemex.android.Screens;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.activity.UjetRestoreActivity;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.service.UjetInAppIvrCallService;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import sample.support.SampleActivity;

/** The agent of a running in-app IVR call asks its end user for smart actions; the answers reach the back end. */
@RunWith(RobolectricTestRunner.class)
public class SmartActionTest {
    /**
     * The back end is shared by every test, so earlier uploads and texts remain; lookups filter by
     * the current call id.
     */
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();
    private Application app;
    /**
     * Set by the setup method and kept so the teardown can destroy the service.
     */
    private ServiceController<UjetInAppIvrCallService> service;
    private int callId;
    /**
     * Holds the id of the last request, so a test can match it against the upload's
     * smart_action_id.
     */
    private int requestId;

    /** The end user is on an in-app IVR call; no SDK screen shows, so smart actions open their own screen. */
    @Before
    public void onTheCall() throws Exception {
        UjetProviders.provideAppState().setForeground(false);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Clears any ongoing smart action left behind, so the ongoing-id check in the request
        // helper only sees this test's request.
        SmartActionManager.localRepository.clearOngoingSmartAction();
        ApiManager apiManager = UjetProviders.provideApiManager(app);
        Call call = apiManager.executeBlocking(new ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls", HttpMethod.Post)
                .body("{\"call_type\":\"in_app_ivr\",\"menu_id\":3,\"phone_number\":\"+15550100\"}").build(), Call.class).body;
        callId = call.getId();
        UjetInAppIvrCallService.Companion.start(app, new InAppIvrCallArgs(callId));
        // Same path as the SDK takes: the recorded start intent is read back, and the service is
        // then created and started with it.
        service = Robolectric.buildService(UjetInAppIvrCallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Tests only ask for smart actions once the manager holds the call.
        waitFor(() -> SmartActionManager.call != null);
    }

    @After
    public void endTheCall() {
        service.destroy();
        SmartActionManager.localRepository.clearOngoingSmartAction();
    }

    /** The agent asks for [type]: the smart-action screen opens with its first dialog. */
    private FragmentActivity request(String type) throws Exception {
        // The back end returns the new request's id; once the screen opens, the local repository
        // must record that same id as the ongoing action.
        requestId = backend.get().smartActions.request(callId, type);
        FragmentActivity activity = awaitSmartActionScreen();
        assertEquals(requestId, SmartActionManager.localRepository.getOngoingSmartActionId());
        return activity;
    }

    private FragmentActivity awaitSmartActionScreen() throws Exception {
        // A one-element array lets the polling lambda keep the intent it read, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        // Each poll consumes the next started activity, so earlier intents, such as screens the
        // call opened, are dropped until one whose class name ends with SmartActionActivity.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().endsWith("SmartActionActivity"));
        // The class is loaded by its name from the intent; setup creates, starts and resumes it,
        // and idling commits the dialog it shows.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(FragmentActivity.class), started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Idles first so pending fragment transactions are committed before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " shows", dialog != null && dialog.isAdded());
        return dialog;
    }

    /** A gallery app answers the GET_CONTENT of [type]. */
    private void galleryApp(String type) {
        // The resolve info gives a package and activity name, so a GET_CONTENT intent of this MIME
        // type resolves to an app on the shadow package manager.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "com.example.gallery.Pick";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType(type), info);
    }

    private static void click(DialogFragment dialog, int id) {
        // requireDialog throws if the fragment has no dialog; idling afterwards runs any work the
        // click posted.
        dialog.requireDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The end user picks [file] in the app that [activity] asked for a document. */
    private static void pick(Activity activity, File file) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the intent the activity started for a result and checks that it is a GET_CONTENT
        // request.
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // Delivers RESULT_OK with the file's Uri, as if the user had picked that file.
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject awaitUpload(String type) throws Exception {
        // Waits until an upload for this call exists, then checks its type and that it carries a
        // non-zero size.
        waitFor(() -> backend.get().smartActions.uploads().stream().anyMatch(u -> u.get("call_id").getAsInt() == callId));
        JsonObject upload = backend.get().smartActions.uploads().stream().filter(u -> u.get("call_id").getAsInt() == callId).findFirst().get();
        assertEquals(type, upload.get("type").getAsString());
        assertTrue(upload.get("size").getAsInt() > 0);
        return upload;
    }

    @Test
    public void aPhotoIsPickedSeenAndSent() throws Exception {
        // Camera permission is granted up front; the denied-camera test shows that without it the
        // source dialog asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        galleryApp("image/*");
        FragmentActivity activity = request("photo");
        // An 8 by 8 PNG is written to the cache directory so the picked file holds real image
        // bytes.
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DialogFragment source = dialog(activity, "PhotoSourceDialogFragment");
        // select_library takes the gallery route, so the GET_CONTENT pick below answers the
        // activity.
        click(source, R.id.select_library);
        pick(activity, photo);

        DialogFragment selected = dialog(activity, "PhotoSelectedDialogFragment");
        click(selected, R.id.send);
        // The upload carries the id of the request it answers, and sending ends the smart-action
        // screen.
        assertEquals(requestId, awaitUpload("photo").get("smart_action_id").getAsInt());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeniedCameraEndsThePhotoRequest() throws Exception {
        FragmentActivity activity = request("photo");
        DialogFragment source = dialog(activity, "PhotoSourceDialogFragment");
        // With no camera permission granted, the source dialog's last permission request names
        // CAMERA first.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // A denial is delivered straight to the dialog's own permission callback.
        source.onRequestPermissionsResult(3, asked, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // A denied camera both finishes the screen and clears the ongoing smart action.
        assertNull(SmartActionManager.localRepository.getOngoingSmartAction());
    }

    @Test
    public void aVideoIsPickedPreviewedAndSent() throws Exception {
        // Video needs both camera and audio permission granted, unlike the photo test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        galleryApp("video/*");
        FragmentActivity activity = request("video");
        File video = new File(app.getCacheDir(), "picked.mp4");
        // A few bytes are enough, since the upload check only needs a non-empty file.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        click(dialog(activity, "VideoSourceDialogFragment"), R.id.select_library);
        pick(activity, video);

        click(dialog(activity, "VideoPreviewDialogFragment"), R.id.send);
        awaitUpload("video");
    }

    @Test
    public void aScreenshotIsConfirmedPreviewedAndSent() throws Exception {
        // Set up before the request, so a host activity is already running when the screenshot is
        // taken.
        Robolectric.buildActivity(SampleActivity.class).setup(); // the host app's screen is the screenshot
        FragmentActivity confirm = request("screenshot");
        // Confirming finishes the first screen; the preview opens in a second SmartActionActivity,
        // awaited separately.
        click(dialog(confirm, "ScreenshotConfirmDialogFragment"), R.id.take_screenshot_button);
        assertTrue(confirm.isFinishing());

        FragmentActivity preview = awaitSmartActionScreen();
        click(dialog(preview, "ScreenshotPreviewDialogFragment"), R.id.send);
        awaitUpload("screenshot");
    }

    @Test
    public void aTextIsTypedAndSentButAnEmptyOneIsRefused() throws Exception {
        FragmentActivity activity = request("text");
        DialogFragment text = dialog(activity, "TextRequestDialogFragment");
        EditText input = text.requireDialog().findViewById(R.id.text_request);
        // Input of only spaces must leave the send button disabled.
        input.setText("   ");
        assertFalse(text.requireDialog().findViewById(R.id.send).isEnabled());

        // The text is trimmed before sending: " My order is 1234 " reaches the back end as "My
        // order is 1234".
        input.setText(" My order is 1234 ");
        click(text, R.id.send);
        waitFor(() -> backend.get().smartActions.texts().stream().anyMatch(t -> t.get("call_id").getAsInt() == callId));
        assertEquals("My order is 1234", backend.get().smartActions.texts().stream()
                .filter(t -> t.get("call_id").getAsInt() == callId).findFirst().get().get("text").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRestoreScreenRoutesEachType() {
        // Drains the started-activity queue; the loop condition does the work, so only the restore
        // screen's intents are read below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the call opened
        }
        // 0 the entry, 1 the call, 2 the chat (none runs), 3 the in-app IVR, 4 the host app
        String[] expected = {"UjetActivity", "UjetCallActivity", null, "UjetInAppIvrActivity", null};
        // For each type the restore intent is recorded, the restore activity is built from it, and
        // the next started activity's class name, with its package stripped by the regex, is
        // compared; null means no activity started, as for types 2 and 4.
        for (int type = 0; type < expected.length; type++) {
            UjetRestoreActivity.startRestore(app, "restore", null, type);
            Robolectric.buildActivity(UjetRestoreActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("type " + type, expected[type], next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        // Type 5 starts no screen that is checked; instead every service stop it recorded is
        // drained in order.
        UjetRestoreActivity.startRestore(app, "restore", null, 5);
        Robolectric.buildActivity(UjetRestoreActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        StringBuilder stopped = new StringBuilder();
        for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.append(service.getComponent().getClassName().replaceAll(".*\\.", "")).append(' ');
        }
        // Each stopped class name is followed by a space, hence the trailing space in the expected
        // string.
        assertEquals("UjetCallService UjetChatService UjetInAppIvrCallService ", stopped.toString());
    }
}
