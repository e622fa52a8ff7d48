package com.telrofen.welcome_sdk.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrofen.welcome_sdk.IncodeWelcomeInitProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import welcomeserver.WelcomeServer;

/**
 * The start of the onboarding SDK's sample app under Robolectric (README, "Onboarding SDK"): the stub back end,
 * the sample app, its launcher screen with the modules of -Dwelcome.modules, then each screen the flow opens.
 * Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleApplication.class)
public class SampleStart {
    private static WelcomeServer server;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        server = WelcomeServer.start(0);
        System.setProperty(SampleApplication.API_URL, server.url());
        System.out.println("back end: " + server.url());
    }

    @AfterClass
    public static void stopBackEnd() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers when the process starts; Robolectric leaves that out.
        Robolectric.setupContentProvider(IncodeWelcomeInitProvider.class);
        Intent launch = new Intent(app, SampleActivity.class)
                .putExtra(SampleActivity.EXTRA_MODULES, System.getProperty("welcome.modules", "USER_APPROVAL"));
        SampleActivity sample = Robolectric.buildActivity(SampleActivity.class, launch).setup().get();
        for (long end = System.currentTimeMillis() + 30_000; !sample.isFinished() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            Thread.sleep(20);
        }
    }
}
