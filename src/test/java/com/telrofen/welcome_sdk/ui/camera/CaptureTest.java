/*
 * Runs the capture module's screens under Robolectric against a class-wide local back end,
 * starting each flow from a bare host activity and building every later screen from the intent
 * launched before it. The camera is given a still image through a system property: cameraSees()
 * draws a QR code into a temporary PNG and points Camera.IMAGE at that file, and tearDown clears
 * the property again. All Rx work runs inline on the calling thread, and Lottie tasks do too, so a
 * screen has reached its new state by the time a click or setup returns. Only the main looper's
 * delayed tasks wait, and they run when idle() is called.
 */
package com.telrofen.welcome_sdk.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.OnboardingFlowConfig;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.listeners.EventListener;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.QRScanResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import welcomecamera.Camera;
import welcomeserver.WelcomeServer;

/**
 * The capture module's jobs that run from the flow's start: the QR code scan (tips, detected, validated; the error
 * hint and retry; cancel) and the selfie and video-selfie tutorials handing over to their handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Started once on port 0 and shared by every test.
     */
    private static WelcomeServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Results in arrival order; events are ignored in this class.
     */
    private final List<SdkResult> results = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(Event event, HashMap<String, Object> data) {
        }

        @Override
        public void onEvent(SdkResult result) {
            results.add(result);
        }
    };
    /**
     * Lottie's executor as found before setUp; LottieTask.EXECUTOR is a global static, so tearDown
     * puts this one back.
     */
    private Executor lottieExecutor;

    @BeforeClass
    public static void startServer() throws IOException {
        server = WelcomeServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The camera permission is granted by default; the denied-camera test revokes it itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        lottieExecutor = LottieTask.EXECUTOR;
        // Runs Lottie tasks on the calling thread, so tutorial animations load during setup.
        LottieTask.EXECUTOR = Runnable::run;
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // Each test sets its own camera image, and clearing it here keeps one test's code out of
        // the next.
        System.clearProperty(Camera.IMAGE);
        LottieTask.EXECUTOR = lottieExecutor;
    }

    /** Starts a flow of the module from a host screen; answers the first screen it opens. */
    private Activity startFlow(Modules module) {
        // Every flow gets a new host and a new SDK instance.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new IncodeWelcome.Builder(app, server.url(), "test-key").build()
                .startOnboarding(host, new OnboardingFlowConfig.Builder().addModule(new BaseModule(module)).build(), listener);
        return next();
    }

    private Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> controller;
        try {
            // The class is looked up from the intent's component, so callers need not know the
            // screen's type; setup() then takes the screen to resumed.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A class that cannot be found means the flow launched something the test cannot
            // build, and that fails the test.
            throw new AssertionError(e);
        }
        return controller.setup().get();
    }

    private static void idle(long millis) {
        // Runs main-looper tasks due within the given time while advancing Robolectric's clock;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the camera sees: a QR code of the text. */
    private static void cameraSees(String code) throws IOException, WriterException {
        // A 300 by 300 QR matrix for the text; the loop below copies it into the image pixel by
        // pixel.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules become black (0) and all other pixels white (0xffffff).
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("camera", ".png");
        // The file is removed when the JVM exits, not at the end of each test.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The camera reads its frame from the file named by this property.
        System.setProperty(Camera.IMAGE, file.getPath());
    }

    private static void confirmExit(Activity screen) {
        // Backs out, accepts the leave confirmation, and then idles so the finish and the result
        // go through.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void qrCodeFromTheTipsIsDetectedValidatedByTheBackEndAndEndsTheModule() throws Exception {
        // A complete code with a ticket number and a name, which the back end accepts.
        cameraSees("{\"customerId\":\"c-7\",\"ticketNumber\":\"T-42\",\"name\":\"Ana\",\"section\":\"B\"}");
        Activity tips = startFlow(Modules.QR_SCAN);
        // Continuing from the tips screen closes it and launches the scan screen.
        tips.findViewById(R.id.continue_button).performClick();
        assertTrue(tips.isFinishing());

        Activity scan = next();
        View send = scan.findViewById(R.id.primary_button);
        // 300 ms of looper time gives the scan a chance to detect the code before the send button
        // is checked.
        idle(300);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        // The module's only result, carrying the fields read from the code.
        QRScanResult result = (QRScanResult) results.get(0);
        assertEquals(ResultCode.SUCCESS, result.resultCode);
        assertEquals("T-42", result.qrCode.getTicketNumber());
        assertEquals("Ana", result.qrCode.getName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void refusedQrCodeShowsTheCommonIssuesCanBeScannedAgainAndFailsAfterThreeTries() throws Exception {
        // A code that holds only a customer id, which the back end refuses.
        cameraSees("{\"customerId\":\"c-7\"}");
        startFlow(Modules.QR_SCAN).findViewById(R.id.continue_button).performClick();
        Activity scan = next();
        View hint = scan.findViewById(R.id.container);
        // On tries 1 and 2 the error hint appears, dismiss hides it, and capture starts the scan
        // again; no result goes out before try 3.
        for (int attempt = 1; attempt <= 3; attempt++) {
            idle(300);
            scan.findViewById(R.id.primary_button).performClick();
            if (attempt < 3) {
                assertEquals(View.VISIBLE, hint.getVisibility());
                scan.findViewById(R.id.dismiss_button).performClick();
                assertEquals(View.GONE, hint.getVisibility());
                assertTrue(results.isEmpty());
                scan.findViewById(R.id.capture_button).performClick();
            }
        }
        // The third refusal ends the module with ERROR.
        assertEquals(ResultCode.ERROR, results.get(0).resultCode);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void leavingTheQrScanCancelsTheModule() throws Exception {
        // Any code will do here, since the test leaves before anything is sent.
        cameraSees("{}");
        startFlow(Modules.QR_SCAN).findViewById(R.id.continue_button).performClick();
        Activity scan = next();
        confirmExit(scan);

        assertEquals(ResultCode.USER_CANCELLED, results.get(0).resultCode);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aDeniedCameraIsNotAskedForAgainWhenTheScanResumes() throws Exception {
        // Overrides the grant from setUp for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        startFlow(Modules.QR_SCAN).findViewById(R.id.continue_button).performClick();
        CameraActivity scan = (CameraActivity) next();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        // The user's answer is fed in by hand, because Robolectric records permission requests
        // without answering them.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        scan.onResumeCamera();
        // The same request object means that resuming made no new request after the denial.
        assertSame(asked, shadowOf(scan).getLastRequestedPermission());
    }

    @Test
    public void selfieTutorialsHandTheUsersAnswerOnToTheFlow() {
        // The selfie tutorial keeps continue INVISIBLE until its animation ends.
        Activity selfie = startFlow(Modules.SELFIE);
        View proceed = selfie.findViewById(R.id.continue_button);
        assertEquals(View.INVISIBLE, proceed.getVisibility());
        // the tutorial's animation ends (Lottie's own clock doesn't follow Robolectric's)
        ((LottieDrawable) ((ImageView) selfie.findViewById(R.id.animation_view)).getDrawable()).endAnimation();
        // Lets the main-thread work posted when the animation ends run.
        idle(0);
        assertEquals(View.VISIBLE, proceed.getVisibility());
        proceed.performClick();
        assertEquals(ResultCode.SUCCESS, results.get(0).resultCode);
        assertTrue(selfie.isFinishing());

        // A second flow in the same test, so its result is the second one in the list.
        Activity video = startFlow(Modules.VIDEO_ONBOARDING);
        confirmExit(video);
        assertEquals(ResultCode.USER_CANCELLED, results.get(1).resultCode);
        assertTrue(video.isFinishing());
    }
}
