/*
 * Gives typed access to activity_captcha's views under a LinearLayout root: message and captcha
 * texts, a progress bar, an OTP entry, a timer line and a verify button. The constructor finds
 * each view by id, and both inflate overloads go through bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.otp.OtpTextView;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout activity_captcha, as its view binding gives them.
 */
public final class ActivityCaptchaBinding {
    private final LinearLayout rootView;
    public final IncodeTextView messageText;
    public final IncodeTextView captchaText;
    public final ProgressBar progressView;
    public final OtpTextView otpView;
    public final IncodeTextView timerText;
    public final IncodeButton verifyButton;

    private ActivityCaptchaBinding(View root) {
        rootView = (LinearLayout) root;
        messageText = root.findViewById(R.id.message_text);
        captchaText = root.findViewById(R.id.captcha_text);
        progressView = root.findViewById(R.id.progress_view);
        otpView = root.findViewById(R.id.otp_view);
        timerText = root.findViewById(R.id.timer_text);
        verifyButton = root.findViewById(R.id.verify_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCaptchaBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout params, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ActivityCaptchaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done here with addView rather than by the inflater, so a true
        // attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.activity_captcha, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCaptchaBinding bind(View root) {
        return new ActivityCaptchaBinding(root);
    }
}
