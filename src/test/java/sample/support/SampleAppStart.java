package sample.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.support.SupportBackend;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.activity.UjetActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the support SDK's sample host app under Robolectric, with the stand-in back end, and
 * prints what appears on screen: `mvn -B -q test -Dtest=SampleAppStart` (see README). It taps its way
 * from the host app's button through the SDK's main screen: FAQ page, menu, sub-menu, channels.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleAppStart {
    private static SupportBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new SupportBackend(Paths.get("stubs/backend/support/data.json")).start();
        // Set here, before SampleActivity is built in start, so the value is in place when the app
        // starts.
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
        // Sign-in is asynchronous. The walk goes on once the local repository holds company
        // settings.
        waitFor(() -> UjetProviders.provideLocalRepository(activity).getCompanySettings() != null);
        System.out.println("Ujet.init signed in; company settings: " + UjetProviders.provideLocalRepository(activity).getCompanySettings());

        tap(activity, "Contact support");
        // Robolectric only records the started intent, so the SDK activity is built from it by
        // hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity sdk = Robolectric.buildActivity(UjetActivity.class, intent).setup().get();
        waitForScreen(sdk, "WebPageFragment");
        printScreen(sdk);
        tap(sdk, "Contact support");
        waitForScreen(sdk, "MenuFragment_0");
        // Waits for the row text as well as the fragment, so that pick can find the row.
        waitFor(() -> find(sdk.getWindow().getDecorView(), "Billing") != null);
        printScreen(sdk);
        // A picked row only selects it; Next moves on to the sub-menu.
        pick(sdk, "Billing");
        tap(sdk, "Next");
        waitForScreen(sdk, "MenuFragment_1");
        waitFor(() -> find(sdk.getWindow().getDecorView(), "Payments") != null);
        printScreen(sdk);
        pick(sdk, "Payments");
        tap(sdk, "Next");
        waitForScreen(sdk, "ChannelFragment");
        waitFor(() -> find(sdk.getWindow().getDecorView(), "Call") != null);
        printScreen(sdk);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 400 times, about 10 ms apart, idling the looper each time. It does not
        // fail when the condition never holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs work posted by the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForScreen(FragmentActivity activity, String tag) throws InterruptedException {
        waitFor(() -> {
            androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // Requires the fragment to be resumed, not merely added under that tag.
            return fragment != null && fragment.isResumed();
        });
    }

    private static void tap(Activity activity, String text) {
        System.out.println("[tap] " + text);
        // find returns null when no shown view has this text, and the click then throws.
        find(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the menu picker. */
    private static void pick(Activity activity, String text) {
        System.out.println("[pick] " + text);
        View row = find(activity.getWindow().getDecorView(), text);
        // The row's direct parent is taken to be the ListView. performItemClick goes through the
        // list's item listener at the row's position, with id 0.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printScreen(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button is checked first because it is also a TextView. Rows directly inside an
            // AdapterView are marked as items. A labelled TextView is printed and not searched
            // further.
            System.out.println((view instanceof Button ? "  [button] " : view.getParent() instanceof AdapterView ? "  [item] " : "  ")
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text) {
        // contentEquals compares the text whatever its CharSequence type. isShown also requires
        // every ancestor to be visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first in child order, so the first shown match wins when a text appears
                // twice.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
