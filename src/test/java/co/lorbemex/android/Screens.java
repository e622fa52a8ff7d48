/*
 * Shared helpers for the Robolectric tests. Backend is a JUnit rule that starts a SupportBackend
 * from the data file and points the ujet.endpoint system property at it for the duration of the
 * rule. waitFor polls a condition while draining the paused main looper. find and nextStarted
 * search the view tree and the application's recorded activity starts.
 */
package co.lorbemex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.support.SupportBackend;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** What the support SDK's tests share: the stand-in back end, waiting on the main looper, finding views and started screens. */
public final class Screens {
    private Screens() {
    }

    /** A test class's stand-in back end; the SDK's endpoint points at it while the class runs. */
    public static final class Backend extends ExternalResource {
        /**
         * Null until before runs, so get returns null outside the rule's lifetime.
         */
        private SupportBackend backend;

        public SupportBackend get() {
            return backend;
        }

        @Override
        protected void before() throws Exception {
            backend = new SupportBackend(Paths.get("stubs/backend/support/data.json")).start();
            // Uses the URL of the server that was just started, so before must run before any SDK
            // request is made.
            System.setProperty("ujet.endpoint", backend.endpointUrl());
        }

        @Override
        protected void after() {
            backend.stop();
            // Cleared so the endpoint of a stopped server does not leak into later test classes.
            System.clearProperty("ujet.endpoint");
        }
    }

    /**
     * Tries up to 1000 times with 10 ms sleeps, which is about ten seconds plus the time spent
     * checking. After that it fails the test.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            boolean met = condition.getAsBoolean();
            // Idles after every check, including the one that succeeds. This runs already-posted
            // main-thread work before the caller goes on. Without it, UI work would never run
            // while this thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            if (met) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    public static Fragment waitForScreen(FragmentActivity activity, String tag) throws InterruptedException {
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.isResumed();
        });
        // Looked up again because the lambda cannot return the fragment. Once waitFor has
        // returned, the fragment exists and is resumed.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The shown text view below [view] that reads [text]. */
    public static View find(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text. isShown rejects
        // a view if it or any of its ancestors is hidden.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Depth-first search in child order, so the first match in layout order wins. A view that
        // is not a group skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next activity start of [type], skipping the others. */
    public static Intent nextStarted(Class<?> type) {
        // getNextStartedActivity removes each intent it returns. Starts of other types skipped
        // here are therefore consumed, and later calls cannot see them.
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); intent != null;
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
