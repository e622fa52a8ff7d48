/*
 * Shows a tips screen before the QR scanner opens. onCreate inflates the layout binding, stores it
 * in the binding field, shows it and wires the continue button to handleContinueClick, which calls
 * openQrScanner. openQrScanner disables the button, starts QRCodeScanActivity and finishes this
 * activity, so going back from the scanner does not return here. getModule and getScreenName hand
 * the base activity the fixed values held in the module and screenName fields. Each method also
 * rewrites the two static counters, and each write is reduced modulo 128, so the values stay in
 * 0..127.
 */
package com.telrofen.welcome_sdk.ui.camera.qr_code;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.ui.BaseActivity;

import bindings.QrCodeScanTipsBinding;

public final class QRCodeScanTipsActivity extends BaseActivity {
    // Scrambling counters; only their parity steers the branches below.
    private static int rotationIndex = 0;
    private static int rotationSeed = 1;
    /**
     * Fixed module value; getModule returns it on every call.
     */
    private final Modules module = Modules.QR_SCAN;
    /**
     * Set only in onCreate. openQrScanner reads it, so a click can work only after onCreate has
     * run; a null value goes to the uninitialized-property exception path.
     */
    private QrCodeScanTipsBinding binding;
    /**
     * Fixed screen value; getScreenName returns it.
     */
    private final ScreenName screenName = ScreenName.QR_TUTORIAL;

    /**
     * Runs only from the continue button's listener, after onCreate has filled the binding field.
     */
    private final void openQrScanner() {
        int next = rotationSeed + 71;
        // Worked example: with rotationSeed at its start value 1, next is 72 and index is 72; 72
        // is even, so the branch that opens the scanner is taken.
        int index = next % 128;
        rotationIndex = index;
        QrCodeScanTipsBinding current = null;
        if (next % 2 == 0) {
            QrCodeScanTipsBinding field = this.binding;
            if (field != null) {
                current = field;
            } else {
                index += 111;
                rotationSeed = index % 128;
                if (index % 2 == 0) {
                    Intrinsics.throwUninitializedPropertyAccessException("");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("");
            }
            // Disabling the button before starting the scanner keeps a second tap from launching
            // another QRCodeScanActivity while this screen is closing.
            current.continueButton.setEnabled(false);
            startActivity(new Intent(this, QRCodeScanActivity.class));
            // Finishing removes the tips screen from the back stack once the scanner is started.
            finish();
            return;
        }
        throw null;
    }

    /**
     * Listener target that is set in onCreate; it receives the activity explicitly because the
     * method is static.
     */
    private static final void handleContinueClick(QRCodeScanTipsActivity activity, View view) {
        int next = rotationIndex + 7;
        rotationSeed = next % 128;
        int parity = next % 2;
        // Fails fast with an empty message if the activity reference is null, before openQrScanner
        // is reached.
        Intrinsics.checkNotNullParameter(activity, "");
        activity.openQrScanner();
        int after = rotationSeed + 107;
        rotationIndex = after % 128;
        if (after % 2 == 0) {
            return;
        }
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Worked example: with rotationSeed 1, next is 98 and parity is 0, so the second branch
        // below runs.
        int next = rotationSeed + 97;
        rotationIndex = next % 128;
        int parity = next % 2;
        QrCodeScanTipsBinding inflated;
        if (parity != 0) {
            super.onCreate(bundle);
            inflated = QrCodeScanTipsBinding.inflate(getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(inflated, "");
            this.binding = inflated;
            int trap = 43 / 0;
            if (inflated == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                inflated = null;
            }
        } else {
            // super.onCreate runs before inflation so the base activity's setup is done before the
            // layout is built.
            super.onCreate(bundle);
            inflated = QrCodeScanTipsBinding.inflate(getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(inflated, "");
            this.binding = inflated;
            if (inflated == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                inflated = null;
            }
        }
        // The root view of the freshly inflated binding becomes the whole content of this
        // activity.
        setContentView(inflated.getRoot());
        QrCodeScanTipsBinding current = this.binding;
        if (current == null) {
            int missing = rotationSeed + 37;
            rotationIndex = missing % 128;
            int missingParity = missing % 2;
            Intrinsics.throwUninitializedPropertyAccessException("");
            current = null;
        }
        QRCodeScanTipsActivity activity = this;
        // The lambda captures this activity, so each click is routed through handleContinueClick
        // to openQrScanner.
        current.continueButton.setOnClickListener(view -> handleContinueClick(activity, view));
        int after = rotationSeed + 15;
        rotationIndex = after % 128;
        if (after % 2 == 0) {
            return;
        }
        throw null;
    }

    @Override
    public final Modules getModule() {
        // Unlike getScreenName, this method returns the module whatever parity the counters reach.
        int next = rotationIndex + 117;
        int index = rotationSeed = next % 128;
        int parity = next % 2;
        Modules modules = this.module;
        int after = index + 11;
        rotationIndex = after % 128;
        int afterParity = after % 2;
        return modules;
    }

    @Override
    public final ScreenName getScreenName() {
        // Worked example: with rotationSeed 1, next is 54, which is even, so screenName is
        // returned.
        int next = rotationSeed + 53;
        rotationIndex = next % 128;
        if (next % 2 == 0) {
            return this.screenName;
        }
        throw null;
    }
}
