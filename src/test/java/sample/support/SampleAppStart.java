package sample.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import backend.support.SupportBackend;
import co.lorbemex.android.UjetProviders;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the support SDK's sample host app under Robolectric, with the stand-in back end, and
 * prints what appears on screen: `mvn -B -q test -Dtest=SampleAppStart` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class SampleAppStart {
    private static SupportBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new SupportBackend(Paths.get("stubs/backend/support/data.json")).start();
        System.setProperty("ujet.endpoint", backend.endpointUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Back end at " + backend.endpointUrl());
        Activity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        printScreen(activity);
        String company = null;
        for (int i = 0; i < 200 && company == null; i++) {
            Thread.sleep(25);
            company = UjetProviders.provideLocalRepository(activity).getCompanySettings();
        }
        System.out.println("Ujet.init signed in; company settings: " + company);

        View button = find(activity.getWindow().getDecorView(), "Contact support");
        System.out.println("[tap] Contact support");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("== screen: " + intent.getComponent().getClassName()
                + " (ivr_mode=" + intent.getBooleanExtra("ivr_mode", false) + ")");
    }

    private static void printScreen(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println((view instanceof Button ? "  [button] " : "  ") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
