/*
 * Drives the post-chat survey and CSAT activities under Robolectric. Each test first records an
 * ended chat in the rate repository with chatEnded, then reaches the screen either through its
 * launcher from chatScreen or via the main activity, and picks up the started intent with open.
 * The tests find views by their visible text, set ratings and tap. waitFor alternates idling the
 * main looper with real sleeps, so work on other threads can post its results back. Assertions
 * then read what the class-wide back end recorded under "chats/<id>", and the rate repository's
 * state, with a different chat id (1 to 5) per test so records never collide.
 */
package co.lorbemex.android.app.survey;

import static co.lorbemex.android.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.Screens;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UjetStartOptions;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.data.RateRepository;
import co.lorbemex.android.data.model.Chat;

import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The survey and CSAT screens after a chat ended, as the SDK opens them, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /**
     * One back end serves every test of the class, which is why each test ends a chat with its own
     * id.
     */
    @ClassRule
    public static final Screens.Backend backend = new Screens.Backend();

    /**
     * Looked up again from the application's local repository on every call; tests both seed the
     * ended chat and check the cleared rating through it.
     */
    private static RateRepository rates() {
        return UjetProviders.provideLocalRepository(RuntimeEnvironment.getApplication()).getRateRepository();
    }

    /** Chat [id] reached an agent and ended: the chat service handed it to the rate repository. */
    private static void chatEnded(int id) {
        // Only the id is set; the assertions later find each test's records under "chats/" plus
        // this id.
        Chat chat = new Chat();
        chat.setId(id);
        rates().setRatingChat(chat);
    }

    /** The screen the chat ended on opens the survey (or CSAT) through the activity's launcher. */
    private static Activity chatScreen() {
        // A plain Activity, created but never started, carrying "ivr_mode" set to false; it is
        // only the context the survey and CSAT launchers start from.
        return Robolectric.buildActivity(Activity.class, new Intent().putExtra("ivr_mode", false)).create().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // nextStarted supplies the intent recorded for [type], and setup() runs create, start and
        // resume, so the screen runs as if Android had launched it from that intent.
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times: each round advances the main looper's clock by 20 ms, running
        // whatever became due, then sleeps 10 ms for other threads. The worst case is about 500 ×
        // 30 ms, roughly 15 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that turned true in the last round
        // still passes; otherwise the failure message is "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static View find(Activity activity, String text) {
        return Screens.find(activity.getWindow().getDecorView(), text);
    }

    private static void tap(Activity activity, String text) {
        View view = find(activity, text);
        // The text doubles as the failure message when no view shows it.
        assertNotNull(text, view);
        view.performClick();
        // Draining the main looper runs what the click posted, so the next step sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rating bar of the question titled [title]. */
    private static RatingBar ratingBar(Activity activity, String title) {
        // Several questions each hold a bar with the same id, so the search starts from the
        // title's parent; this relies on a question's title and bar sharing that parent.
        return ((ViewGroup) find(activity, title).getParent()).findViewById(R.id.rating_bar);
    }

    /** The survey opened through its launcher, with its questions loaded. */
    private static Activity survey() throws InterruptedException {
        // The launcher records the start from the chat screen, and open then builds the survey
        // from that intent.
        UjetSurveyActivity.launcher.start(chatScreen());
        Activity survey = open(UjetSurveyActivity.class);
        // The choice question's title is the cue that the questions have loaded, before any test
        // touches them.
        waitFor(() -> find(survey, "What did you contact us about?") != null);
        return survey;
    }

    @Test
    public void mainScreenOpensTheSurveyOfTheEndedChatWithItsQuestions() throws Exception {
        // The chat is ended and company settings are loaded before the SDK starts, because the
        // test expects the main activity to have started the survey by the time
        // open(UjetSurveyActivity.class) looks for its intent.
        chatEnded(1);
        waitFor(() -> UjetProviders.provideLocalRepository(RuntimeEnvironment.getApplication()).getCompanySettings() != null);
        Ujet.start(new UjetStartOptions.Builder().build());
        open(UjetActivity.class);
        Activity survey = open(UjetSurveyActivity.class);
        // The survey is built after its questions arrive, so this waits for the title, with its
        // trailing " *", of the question that requiredQuestionLeftEmptyIsRefused leaves empty.
        waitFor(() -> find(survey, "How satisfied are you with our support? *") != null);
        // Each label must appear: the other rating questions, the labels "1" and "5", the choice
        // question and two of its options, the free-text counter at 0 of 10,000, and Submit.
        for (String text : new String[]{"How quickly did we answer?", "How likely are you to recommend us?",
                "1", "5", "What did you contact us about?", "Billing", "Something else", "0/10,000", "Submit"}) {
            assertNotNull(text, find(survey, text));
        }
        assertEquals("Anything else you'd like to tell us?",
                ((EditText) survey.findViewById(R.id.free_form_text)).getHint().toString());
    }

    @Test
    public void answersReachTheBackEndAndTheSignOffExits() throws Exception {
        chatEnded(2);
        Activity survey = survey();
        // Each of the five questions gets an answer: two rating bars, the "3" label, the Billing
        // option and the free text.
        ratingBar(survey, "How satisfied are you with our support? *").setRating(5);
        ratingBar(survey, "How quickly did we answer?").setRating(4);
        tap(survey, "3");
        tap(survey, "Billing");
        ((EditText) survey.findViewById(R.id.free_form_text)).setText("Quick and friendly");
        tap(survey, "Submit");

        // The thank-you text shows only after the answers were accepted.
        waitFor(() -> find(survey, "Thanks for telling us how we did!") != null);
        // The back end keeps the answers keyed by question id with every value a string: the
        // ratings 5 and 4 become "5" and "4", the tapped 3 becomes "3", Billing is sent as
        // "billing", and the free text goes as typed.
        assertEquals(JsonParser.parseString("{'1':'5','2':'4','3':'3','4':'billing','5':'Quick and friendly'}"),
                backend.get().surveys.answers.get("chats/2").get("answers"));
        // A sent survey clears the pending rating.
        assertNull(rates().getRate());
        tap(survey, "Done");
        // Done both finishes the survey and starts the main activity again.
        assertTrue(survey.isFinishing());
        assertNotNull(nextStarted(UjetActivity.class));
    }

    @Test
    public void requiredQuestionLeftEmptyIsRefused() throws Exception {
        chatEnded(3);
        Activity survey = survey();
        // Only the speed question is rated, so the starred satisfaction question stays empty.
        ratingBar(survey, "How quickly did we answer?").setRating(4);
        tap(survey, "Submit");

        // The refusal stays on the form: the error shows, Submit is still there, and nothing
        // reaches the back end for chat 3.
        assertNotNull(find(survey, "This question needs an answer"));
        assertNotNull(find(survey, "Submit"));
        assertNull(backend.get().surveys.answers.get("chats/3"));
    }

    @Test
    public void refusedAnswersShowTheErrorScreenWithResendAndSkip() throws Exception {
        chatEnded(4);
        Activity survey = survey();
        ratingBar(survey, "How satisfied are you with our support? *").setRating(2);
        ((EditText) survey.findViewById(R.id.free_form_text)).setText("x".repeat(10_001));
        tap(survey, "Submit");

        waitFor(() -> find(survey, "Your survey was not sent") != null);
        tap(survey, "Resend");
        // Resend meets the same refusal, so the error screen with Resend comes back and nothing is
        // stored.
        waitFor(() -> find(survey, "Resend") != null);
        assertNull(backend.get().surveys.answers.get("chats/4"));
        // Skip leaves without sending, yet it still finishes the survey, starts the main activity
        // and clears the pending rating, just as a successful send does.
        tap(survey, "Skip");
        assertTrue(survey.isFinishing());
        assertNotNull(nextStarted(UjetActivity.class));
        assertNull(rates().getRate());
    }

    @Test
    public void csatRatingIsSent() throws Exception {
        chatEnded(5);
        UjetCsatActivity.launcher.start(chatScreen());
        FragmentActivity csat = open(UjetCsatActivity.class);
        // The CSAT question lives in a DialogFragment with this tag, so the views are searched in
        // the dialog's own window, not the activity's.
        DialogFragment dialog = (DialogFragment) csat.getSupportFragmentManager().findFragmentByTag("CsatRatingDialogFragment");
        View window = dialog.requireDialog().getWindow().getDecorView();
        assertNotNull(Screens.find(window, "How would you rate your experience?"));
        ((RatingBar) window.findViewById(R.id.rating_bar)).setRating(4);
        Screens.find(window, "Send").performClick();

        // Sending is asynchronous; the activity finishing marks its end.
        waitFor(csat::isFinishing);
        // Four stars arrive as the integer 4 under "chats/5", unlike the survey's string answers.
        assertEquals(Integer.valueOf(4), backend.get().surveys.ratings.get("chats/5"));
        assertNotNull(nextStarted(UjetActivity.class));
        assertNull(rates().getRate());
    }
}
