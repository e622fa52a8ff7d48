/*
 * Inflates the SDK's layouts and widgets directly, without activities, to check theming, animation
 * loading, the OTP field, and two views that draw their own content. Most tests build an SDK
 * instance, with or without a ThemeConfiguration, before they inflate anything. The theming test
 * relies on widgets picking up the configuration of the most recent build, since the sizes only
 * change after a themed build. Text sizes are compared in pixels, converted with the display's
 * scaled density.
 */
package com.telrofen.welcome_sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.ThemeConfiguration;
import com.telrofen.welcome_sdk.commons.ui.DataProtectedView;
import com.telrofen.welcome_sdk.commons.ui.DebugRectView;
import com.telrofen.welcome_sdk.commons.ui.IncodeLottieAnimationView;
import com.telrofen.welcome_sdk.commons.ui.otp.OtpListener;
import com.telrofen.welcome_sdk.commons.ui.otp.OtpTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityCaptchaBinding;
import databinding.EkybBinding;
import databinding.NameBinding;

/** The onboarding SDK's widgets, inflated from its layouts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Applies the SDK's WelcomeTheme over the application context, so theme attributes resolve
     * without an activity.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.WelcomeTheme));

    private int color(int res) {
        return ContextCompat.getColor(app, res);
    }

    /**
     * Converts sp to the pixel size that TextView reports; for example, 18 sp at a scaled density
     * of 2 gives 36 px.
     */
    private float sp(int sp) {
        return sp * app.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void widgetsTakeTheHostsStylesOnlyWhenThemingIsOn() {
        // With no theme set, widgets keep their layout's own sizes: 18 sp for the button and 16 sp
        // for the input.
        new IncodeWelcome.Builder(app, null, null).build();
        NameBinding plain = NameBinding.inflate(inflater);
        assertEquals(sp(18), plain.confirmButton.getTextSize(), 0);
        assertEquals(sp(16), plain.nameInput.getTextSize(), 0);

        ThemeConfiguration theme = new ThemeConfiguration();
        // Each field assigns one of the SDK's own styles to a widget role, and the expected sizes
        // and colours below come from those styles.
        theme.buttonPrimaryBigStyle = R.style.Welcome_Button_PrimarySmall;
        theme.inputEditTextStyle = R.style.Welcome_Input_Big;
        theme.bodyBigStyle = R.style.Welcome_Text_ScanFeedback;
        theme.countdownAnimationBackgroundStyle = R.style.Welcome_Image_CountdownBackground;
        theme.spinnerStyle = R.style.Welcome_Text_BottomSheetItem;
        new IncodeWelcome.Builder(app, null, null).setThemeConfiguration(theme).build();
        // Inflated after the themed build, so these widgets take the new styles.
        NameBinding themed = NameBinding.inflate(inflater);
        assertEquals(sp(14), themed.confirmButton.getTextSize(), 0);
        assertEquals(sp(18), themed.nameInput.getTextSize(), 0);
        TextView timer = ActivityCaptchaBinding.inflate(inflater).timerText;
        assertEquals(sp(16), timer.getTextSize(), 0);
        View validation = inflater.inflate(R.layout.activity_validation, null);
        IncodeImageView countdown = validation.findViewById(R.id.countdown_icon);
        assertEquals(color(R.color.welcome_accent), ImageViewCompat.getImageTintList(countdown).getDefaultColor());
        IncodeSpinner spinner = EkybBinding.inflate(inflater).stateSpinner;
        // The spinner's left padding, 16 dp, is expected in pixels, rounded the same way the test
        // rounds it.
        assertEquals(Math.round(16 * app.getResources().getDisplayMetrics().density), spinner.getPaddingLeft());
    }

    @Test
    public void themedTextTakesAColourSelectorSetInXml() {
        new IncodeWelcome.Builder(app, null, null).setThemeConfiguration(new ThemeConfiguration()).build();
        // The text colour is given in XML attributes as a colour state list.
        IncodeTextView selector = new IncodeTextView(inflater.getContext(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@android:color/primary_text_light").build());
        // Still stateful after theming, so the XML value was not replaced by a single colour.
        assertTrue(selector.getTextColors().isStateful());
    }

    @Test
    public void animationAndSquareImageInflateFromTheirLayouts() {
        new IncodeWelcome.Builder(app, null, null).build();
        com.airbnb.lottie.LottieTask.EXECUTOR = Runnable::run; // load the animation on this thread
        IncodeLottieAnimationView animation = databinding.SelfieTutorialBinding.inflate(inflater).animationView;
        // Polls at most 50 times, 20 ms apart (about one second in all), until the composition has
        // been set.
        for (int i = 0; i < 50 && animation.getComposition() == null; i++) {
            SystemClock.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(100, animation.getComposition().getBounds().width());
        View selfie = databinding.ActivityApproveBinding.inflate(inflater).selfieImage;
        // Width at most 300 and height unconstrained; a square view must then come out with equal
        // sides.
        selfie.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        assertTrue(selfie.getMeasuredWidth() > 0);
        assertEquals(selfie.getMeasuredWidth(), selfie.getMeasuredHeight());
    }

    @Test
    public void otpFieldTakesDigitsReportsThemAndClears() {
        new IncodeWelcome.Builder(app, null, null).build();
        OtpTextView otp = ActivityCaptchaBinding.inflate(inflater).otpView;
        List<String> finished = new ArrayList<>();
        // A one-element array, so the anonymous listener can change the count.
        int[] changes = {0};
        otp.setOtpListener(new OtpListener() {
            @Override
            public void onOtpChanged() {
                changes[0]++;
            }

            @Override
            public void onOtpFinished(String code) {
                finished.add(code);
            }
        });
        // Five digits are not a full code, so onOtpFinished is not called.
        otp.setOTP("12345");
        assertEquals("12345", otp.getOtp());
        assertTrue(finished.isEmpty());
        otp.setOTP("123456");
        // The sixth digit completes the code; each setOTP fires onOtpChanged once, giving 2, and
        // clear fires it once more, giving 3.
        assertEquals(List.of("123456"), finished);
        assertEquals(2, changes[0]);
        otp.clear();
        assertEquals("", otp.getOtp());
        assertEquals(3, changes[0]);
    }

    @Test
    public void dataProtectedViewShowsItsIconAndHighlightedMessage() {
        new IncodeWelcome.Builder(app, null, null).build();
        View consent = bindings.UserConsentBinding.inflate(inflater).getRoot();
        DataProtectedView view = consent.findViewById(R.id.data_protected);
        // Measured at an exact 1080 px width with free height, then laid out and drawn before the
        // checks.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        view.draw(new Canvas());
        assertEquals(2, view.getChildCount());
        // The message and its highlighted part, joined by a single space.
        assertEquals(app.getString(R.string.welcome_data_protected_message) + " "
                + app.getString(R.string.welcome_data_protected_highlighted_part), ((TextView) view.getChildAt(1)).getText().toString());
        assertTrue(view.getMeasuredHeight() > 0);
    }

    @Test
    public void debugViewDrawsItsRedAndGreenRectangles() {
        View validation = inflater.inflate(R.layout.activity_validation, null);
        DebugRectView view = validation.findViewById(R.id.debug_rect);
        List<Integer> lines = new ArrayList<>();
        List<Integer> labels = new ArrayList<>();
        // A Canvas that only records the colour of each line and piece of text drawn, with alpha
        // masked off by & 0xFFFFFF.
        view.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(paint.getColor() & 0xFFFFFF);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(paint.getColor() & 0xFFFFFF);
            }
        });
        int red = 0xFF0000;
        int green = 0x00FF00;
        // Order matters: all red drawing comes before the green, with four lines and two labels
        // for each colour.
        assertEquals(List.of(red, red, red, red, green, green, green, green), lines);
        assertEquals(List.of(red, red, green, green), labels);
    }
}
