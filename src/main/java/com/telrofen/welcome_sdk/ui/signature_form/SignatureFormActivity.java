/*
 * Runs the signature entry screen, connecting a SignaturePresenter to the layout's loading and
 * progress views, title texts and the clear and confirm buttons. onCreate builds the presenter,
 * reads optional title and subtitle resource ids from the launch intent under keys produced by
 * decodeString, and wires the two buttons. Taps go through static handlers to submit and clear,
 * which forward to the presenter, while presenter callbacks (onBusyChanged, onSignatureResult,
 * onReset) switch the views' visibility and the buttons' enabled state. Static counters, updated
 * throughout, are shared across every instance, and decodeString reads masks set in the static
 * initializer.
 */
package com.telrofen.welcome_sdk.ui.signature_form;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.view.View;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;

import com.cipher.state.CharCipherState;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.commons.extensions.ButtonExtensionsKt;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.SignatureFormResult;

import signature.SignaturePresenter;
import signature.SignatureView;

import base.BaseActivity;

public final class SignatureFormActivity extends BaseActivity implements SignatureView {
    // Masks mixed into every decoded character
    private static long cipherMaskLong;
    private static int cipherMaskInt;
    private static char cipherMaskChar;
    // Control-flow counters
    private static int flowState;
    private static int decodeState;
    private static int decodeToggle;
    private static int flowToggle;
    /**
     * Created in onCreate; submit and clear raise Kotlin's uninitialized-property error if they
     * run before that.
     */
    private SignaturePresenter presenter;
    private final ScreenName screenName = ScreenName.SIGNATURE_INPUT;
    private final Modules module = Modules.SIGNATURE;

    static {
        flowToggle = 1;
        decodeToggle = 1;
        // Runs during class initialization, before any decodeString call, so the masks are always
        // in place when a key is decoded.
        initCipherMasks();
        int i = flowState + 49;
        flowToggle = i % 128;
        int i1 = i % 2;
    }

    private static final void onConfirmClicked(SignatureFormActivity activity, View view) {
        int i = flowToggle + 27;
        flowState = i % 128;
        int i1 = i % 2;
        Intrinsics.checkNotNullParameter(activity, "");
        Intrinsics.checkNotNullExpressionValue(view, "");
        ButtonExtensionsKt.onViewClicked(view);
        // submit first shows the loading view and disables confirm, then asks the presenter to
        // submit.
        activity.submit();
        int i2 = flowState + 61;
        flowToggle = i2 % 128;
        int i3 = i2 % 2;
    }

    private final void submit() {
        int i = flowToggle + 63;
        flowState = i % 128;
        int i1 = i % 2;
        // Disabling confirm before the presenter call keeps a second tap from starting another
        // submission while one is in flight.
        setLoading(true);
        SignaturePresenter signaturePresenter = presenter;
        // A null presenter means onCreate has not assigned it yet; Kotlin's lateinit error is
        // raised instead of a plain NullPointerException.
        if ((signaturePresenter == null ? 89 : 54) == 89) {
            int i2 = flowToggle + 109;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            Intrinsics.throwUninitializedPropertyAccessException("");
            if (i3 != 0) {
                throw null;
            }
            int i4 = flowToggle + 15;
            flowState = i4 % 128;
            int i5 = i4 % 2;
            signaturePresenter = null;
        }
        signaturePresenter.submitSignature();
    }

    private static final void onClearClicked(SignatureFormActivity activity, View view) {
        int i = flowState + 59;
        flowToggle = i % 128;
        if ((i % 2 == 0 ? 1 : 0) != 1) {
            Intrinsics.checkNotNullParameter(activity, "");
            // Forwards to the presenter, which decides how the drawn signature is reset.
            activity.clear();
            return;
        }
        Intrinsics.checkNotNullParameter(activity, "");
        activity.clear();
        throw null;
    }

    // Decodes an obfuscated string and stores it in out[0]
    private static void decodeString(String seedText, char keyXor, String keyText, int seedOffset, String encodedText, Object[] out) {
        int i1 = decodeState + 111;
        int i2 = i1 % 128;
        decodeToggle = i2;
        int i3 = i1 % 2;
        Object o;
        if ((encodedText != null ? 1 : 0) != 0) {
            i2 += 119;
            decodeState = i2 % 128;
            int i4 = i2 % 2;
            o = encodedText.toCharArray();
        } else {
            o = encodedText;
        }
        char[] encoded = (char[]) o;
        Object o1;
        if (keyText != null) {
            int i4 = decodeToggle + 31;
            decodeState = i4 % 128;
            if ((i4 % 2 != 0 ? 0 : 1) != 1) {
                keyText.toCharArray();
                throw null;
            }
            o1 = keyText.toCharArray();
        } else {
            o1 = keyText;
        }
        char[] keyChars = (char[]) o1;
        char[] seedChars = (char[]) (seedText != null ? seedText.toCharArray() : seedText);
        // Carries the running position and last generated character across the loop.
        CharCipherState state = new CharCipherState();
        int length = keyChars.length;
        char[] keyCopy = new char[length];
        int length1 = seedChars.length;
        char[] seedCopy = new char[length1];
        // Works on copies so the caller's key and seed arrays are never altered by the per-call
        // tweaks below.
        System.arraycopy(keyChars, 0, keyCopy, 0, length);
        System.arraycopy(seedChars, 0, seedCopy, 0, length1);
        // The first key character is XORed with keyXor and the third seed character is shifted by
        // seedOffset, so the same texts decode differently for different parameters.
        keyCopy[0] ^= keyXor;
        seedCopy[2] += (char) seedOffset;
        int length2 = encoded.length;
        char[] decoded = new char[length2];
        state.index = 0;
        while (true) {
            int index = state.index;
            if ((index < length2 ? 18 : 21) == 21) {
                break;
            }
            int i4 = decodeToggle + 87;
            decodeState = i4 % 128;
            int i5 = i4 % 2;
            // Key and seed are treated as four-slot rings: slot index % 4 is read, slot (index +
            // 2) % 4 supplies the addend, and slot (index + 3) % 4 receives the new state.
            int i6 = (index + 2) % 4;
            int i7 = (index + 3) % 4;
            // The new character is (key * 32718 + seed) % 65535; the matching quotient goes back
            // into the seed ring as a carry, much like a multiply-with-carry generator.
            char next = state.current = (char) ((keyCopy[index % 4] * 32718 + seedCopy[i6]) % 65535);
            seedCopy[i7] = (char) ((keyCopy[i7] * 32718 + seedCopy[i6]) / 65535);
            keyCopy[i7] = next;
            // Each output character is the input character XORed with the new key slot and the
            // three masked static values, truncated to a 16-bit char.
            decoded[index] = (char) (int) (encoded[index] ^ keyCopy[i7] ^ (cipherMaskLong ^ 0xd1bedac66ffe73ceL) ^ (int) (cipherMaskInt ^ 0xd1bedac66ffe73ceL)
                    ^ (char) (int) (cipherMaskChar ^ 0xd1bedac66ffe73ceL));
            index++;
            state.index = index;
        }
        // The result is returned through the first slot of out.
        out[0] = new String(decoded);
    }

    private final void setLoading(boolean z) {
        int i = flowState + 111;
        flowToggle = i % 128;
        int i1 = i % 2;
        View loadingView = binding.loadingView;
        Intrinsics.checkNotNullExpressionValue(loadingView, "");
        boolean z1 = false;
        // Trace: z = true selects 14, giving VISIBLE (0); z = false selects 82, giving GONE (8).
        loadingView.setVisibility((z ? 14 : 82) != 14 ? 8 : 0);
        Button confirmButton = binding.confirmButton;
        if (!z) {
            z1 = true;
            int i2 = flowToggle + 59;
            flowState = i2 % 128;
            int i3 = i2 % 2;
        }
        // Confirm is enabled only when loading is off.
        confirmButton.setEnabled(z1);
    }

    @Override
    public final void onBusyChanged(boolean z) {
        // While busy the progress view shows and both buttons are disabled; when idle, clear and
        // confirm are enabled again.
        setProgressVisible(z);
        boolean z1 = false;
        setClearEnabled(!z);
        if ((!z ? 86 : 68) == 86) {
            int i = flowState;
            int i1 = i + 125;
            flowToggle = i1 % 128;
            int i2 = i1 % 2;
            int i3 = i + 95;
            flowToggle = i3 % 128;
            int i4 = i3 % 2;
            z1 = true;
        }
        setConfirmEnabled(z1);
    }

    @Override
    public final void onSignatureResult(SignatureFormResult signatureFormResult) {
        int i = flowState + 5;
        flowToggle = i % 128;
        if ((i % 2 == 0 ? 1 : 0) != 1) {
            Intrinsics.checkNotNullParameter(signatureFormResult, "");
            setLoading(false);
        } else {
            Intrinsics.checkNotNullParameter(signatureFormResult, "");
            setLoading(true);
        }
        // Result handling such as navigation or closing is left to BaseActivity.handleResult.
        super.handleResult(signatureFormResult);
        int i1 = flowToggle + 93;
        flowState = i1 % 128;
        if ((i1 % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        int i2 = 96 / 0;
    }

    @Override
    public final void onReset() {
        int i = flowToggle + 41;
        flowState = i % 128;
        int i1 = i % 2;
        // Returns the screen to its idle state: progress hidden and both actions disabled until
        // the presenter reports otherwise.
        setProgressVisible(false);
        setClearEnabled(false);
        setConfirmEnabled(false);
        int i2 = flowToggle + 59;
        flowState = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives the base activity's component and this view, so its callbacks
        // arrive at the overrides below.
        this.presenter = new SignaturePresenter(this.component, this);
        Intent intent = getIntent();
        // keyXor and seedOffset for the first key are computed from runtime calls and fed to
        // decodeString together with the fixed texts.
        char c = (char) (View.combineMeasuredStates(0, 0) + 56847);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int i = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 216378048;
        Object[] titleKeyOut;
        Object[] titleKeyHolder = titleKeyOut = new Object[1];
        decodeString("\0\0\0\0", c, "", i, "", titleKeyOut);
        // The decoded key is interned and used to read an int extra; 0 is the default when the
        // extra is absent.
        int intExtra = intent.getIntExtra(((String) titleKeyHolder[0]).intern(), 0);
        Intent intent2 = getIntent();
        // The second key is built the same way, using different runtime-derived parameters.
        char c1 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int i1 = 991252824 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
        Object[] subtitleKeyOut;
        Object[] subtitleKeyHolder = subtitleKeyOut = new Object[1];
        decodeString("\0\0\0\0", c1, "", i1, "", subtitleKeyOut);
        int intExtra2 = intent2.getIntExtra(((String) subtitleKeyHolder[0]).intern(), 0);
        // A nonzero extra is treated as a string resource id; 0 leaves the layout's default title.
        if ((intExtra != 0 ? 1 : 0) != 0) {
            this.binding.titleView.setText(intExtra);
            int i2 = flowToggle + 33;
            flowState = i2 % 128;
            int i3 = i2 % 2;
        }
        if ((intExtra2 != 0 ? 10 : 98) == 10) {
            this.binding.subtitleView.setText(intExtra2);
        }
        // Both listeners pass the outer activity to static handlers, which check the activity for
        // null before acting.
        this.binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onConfirmClicked(SignatureFormActivity.this, view);
            }
        });
        this.binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onClearClicked(SignatureFormActivity.this, view);
            }
        });
        int i2 = flowState + 99;
        flowToggle = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    public final void setProgressVisible(boolean z) {
        View progressView = this.binding.progressView;
        Intrinsics.checkNotNullExpressionValue(progressView, "");
        int i = 0;
        // Trace: z = false gives GONE (8); z = true keeps 0, which is VISIBLE.
        if ((z ? 0 : 1) != 0) {
            i = 8;
        } else {
            int i1 = flowToggle + 101;
            flowState = i1 % 128;
            int i2 = i1 % 2;
        }
        progressView.setVisibility(i);
        int i1 = flowToggle + 125;
        flowState = i1 % 128;
        if ((i1 % 2 != 0 ? 20 : 28) == 28) {
            return;
        }
        throw null;
    }

    static void initCipherMasks() {
        // These constants are fixed inputs to every decoded character, so changing any of them
        // changes every string decodeString produces.
        cipherMaskChar = '\uc911';
        cipherMaskLong = -3332986128390261810L;
        cipherMaskInt = 1878946766;
    }

    private final void clear() {
        int i = flowToggle + 83;
        flowState = i % 128;
        int i1 = i % 2;
        SignaturePresenter signaturePresenter = presenter;
        int i2 = 1;
        if ((signaturePresenter == null ? 1 : 0) != 0) {
            Intrinsics.throwUninitializedPropertyAccessException("");
            signaturePresenter = null;
            int i3 = flowState + 67;
            flowToggle = i3 % 128;
            int i4 = i3 % 2;
        }
        signaturePresenter.clearSignature();
        int i3 = flowState + 109;
        flowToggle = i3 % 128;
        if ((i3 % 2 != 0 ? 0 : i2) != 0) {
            int i4 = 56 / 0;
        }
    }

    @Override
    public final Modules getModule() {
        int i = flowState;
        int i1 = i + 23;
        flowToggle = i1 % 128;
        if ((i1 % 2 == 0 ? 0 : 1) == 1) {
            // Returns the constant Modules.SIGNATURE chosen when the field was initialized.
            Modules modules = this.module;
            i += 89;
            flowToggle = i % 128;
            int i2 = i % 2;
            return modules;
        }
        throw null;
    }

    @Override
    public final ScreenName getScreenName() {
        int i = flowState;
        int i1 = i + 107;
        flowToggle = i1 % 128;
        if ((i1 % 2 == 0 ? 35 : 96) != 35) {
            // Returns the constant ScreenName.SIGNATURE_INPUT.
            ScreenName name = this.screenName;
            i += 47;
            flowToggle = i % 128;
            int i2 = i % 2;
            return name;
        }
        throw null;
    }

    @Override
    public final void onStatusChanged(int status) {
        // Status changes leave the views as they are; only the counters move.
        int i = flowState + 57;
        flowToggle = i % 128;
        int i2 = i % 2;
    }

    public final void setClearEnabled(boolean z) {
        int i = flowState + 119;
        flowToggle = i % 128;
        int i1 = i % 2;
        // The clear button's state is set directly; onBusyChanged and onReset are its callers
        // here.
        this.binding.clearButton.setEnabled(z);
        int i2 = flowState + 85;
        flowToggle = i2 % 128;
        int i3 = i2 % 2;
    }

    public final void setConfirmEnabled(boolean z) {
        int i = flowToggle + 47;
        flowState = i % 128;
        int i1 = i % 2;
        // The confirm button is also toggled by setLoading, so the most recent call decides its
        // state.
        this.binding.confirmButton.setEnabled(z);
        int i2 = flowState + 85;
        flowToggle = i2 % 128;
        int i3 = i2 % 2;
    }
}
