/*
 * Shows a progress screen while the shared library preparer gets the face-recognition libraries
 * ready, then reports the outcome through the shared result dispatcher. onCreate inflates the
 * layout, wires the retry button and starts preparation with a listener whose callbacks drive the
 * screen. Errors switch it to an error state with an alert. Progress updates rewrite the status
 * text, and readiness dispatches SUCCESS and finishes. Retrying restores the progress views and
 * asks the same preparer to retry, while back asks for confirmation before dispatching
 * USER_CANCELLED.
 */
package com.telrofen.welcome_sdk.ui.prepare_libs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.commons.exceptions.LibraryDownloadError;
import com.telrofen.welcome_sdk.listeners.FaceRecognitionPrepareListener;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.BaseActivity;
import com.strings.decoding.DecodeCursor;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import layouts.PrepareLibsLayout;
import libraries.LibraryPreparer;

public class PrepareLibsActivity extends BaseActivity {
    /**
     * Source table for decodeString; every entry is XORed with a fixed mask before a slice of it
     * is used.
     */
    private static char[] encodedChars = {};

    /**
     * Set in onCreate from the IncodeWelcome singleton; showPreparing calls retryPrepare on it, so
     * a retry only works after onCreate has run.
     */
    private LibraryPreparer libraryPreparer;
    private PrepareLibsLayout binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PrepareLibsLayout.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.retryButton.setOnClickListener(v -> onRetryClicked(v));

        libraryPreparer = IncodeWelcome.getInstance().getLibraryPreparer();
        libraryPreparer.prepare(new FaceRecognitionPrepareListener() {
            @Override
            public void onPrepareError(LibraryDownloadError error) {
                // Only insufficient space and network errors get their own messages; every other
                // LibraryDownloadError falls through to the generic load error.
                switch (error) {
                    case INSUFFICIENT_SPACE:
                        showError(StringResIds.insufficientSpaceMessage);
                        break;
                    case NETWORK_ERROR:
                        showError(StringResIds.networkErrorMessage);
                        break;
                    default:
                        showError(StringResIds.libraryLoadErrorMessage);
                }
            }

            @Override
            public void onPrepareProgressUpdate(final int percent) {
                Object[] decoded = new Object[1];
                decodeString("", new int[]{}, false, decoded);
                // The decoded text serves as a format pattern with percent as its argument;
                // Locale.US keeps the number formatting the same on every device locale.
                binding.statusText.setText(String.format(Locale.US, ((String) decoded[0]).intern(), percent));
            }

            @Override
            public void onFaceRecognitionReady() {
                PrepareLibsActivity.this.finishWithSuccess();
            }
        });
    }

    // Rebuilds an obfuscated string from the encoded character table.
    private static void decodeString(String key, int[] params, boolean reverse, Object[] out) {
        byte[] keyBytes;
        try {
            keyBytes = key != null ? key.getBytes("") : null;
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        DecodeCursor cursor = new DecodeCursor();
        // params needs at least four entries: offset and length pick the slice of the table, shift
        // is subtracted from each char, and rotation moves leading chars to the end.
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];

        char[] table = encodedChars;
        if (table != null) {
            int tableLength = table.length;
            char[] unmasked = new char[tableLength];
            for (int k = 0; k < tableLength; k++) {
                // A char XORed with a long yields a long, and narrowing back to char keeps only
                // the low 16 bits, so only that part of the mask affects the result.
                unmasked[k] = (char) (int) (table[k] ^ 0xb017b7ff5faa00dL);
            }
            table = unmasked;
        }

        char[] chars = new char[length];
        // offset plus length must stay within the table, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(table, offset, chars, 0, length);

        if (keyBytes != null) {
            char[] mixed = new char[length];
            cursor.position = 0;
            char previous = '\0';
            while (cursor.position < length) {
                int p = cursor.position;
                // Each output char is twice the input char minus the previous output char, plus
                // one where the key byte is 1. For example, inputs 3 and 5 with key bytes 1 and 0
                // give 7, then 10 - 7 = 3. keyBytes must be at least length long.
                if (keyBytes[p] == 1) {
                    mixed[p] = (char) (chars[p] * 2 + 1 - previous);
                } else {
                    mixed[p] = (char) (chars[p] * 2 - previous);
                }
                previous = mixed[p];
                cursor.position = p + 1;
            }
            chars = mixed;
        }

        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            // Rotates left: with "abcde" and rotation 2, the first two chars go to the end, giving
            // "cdeab". rotation must not exceed length.
            int split = length - rotation;
            System.arraycopy(copy, 0, chars, split, rotation);
            System.arraycopy(copy, rotation, chars, 0, split);
        }

        if (reverse) {
            char[] reversed = new char[length];
            cursor.position = 0;
            while (cursor.position < length) {
                int p = cursor.position;
                // Mirrors the array, so "cdeab" becomes "baedc".
                reversed[p] = chars[length - p - 1];
                cursor.position = p + 1;
            }
            chars = reversed;
        }

        if (shift > 0) {
            cursor.position = 0;
            while (cursor.position < length) {
                int p = cursor.position;
                // char arithmetic wraps modulo 65536; for example, 'd' with shift 3 becomes 'a'.
                chars[p] -= shift;
                cursor.position = p + 1;
            }
        }

        out[0] = new String(chars);
    }

    /**
     * The views are reset before retryPrepare is called, so an error callback that arrives during
     * that call still leaves the error state showing.
     */
    public void showPreparing() {
        binding.progressIndicator.setVisibility(View.VISIBLE);
        binding.statusText.setText(StringResIds.preparingLibsMessage);
        binding.statusText.setVisibility(View.VISIBLE);
        binding.retryButton.setVisibility(View.GONE);
        libraryPreparer.retryPrepare();
    }

    private void finishWithSuccess() {
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(ResultCode.SUCCESS);
        finish();
    }

    /**
     * The alert's only button just dismisses it, so the screen stays open with the retry button
     * visible.
     */
    private void showError(int stringResId) {
        binding.progressIndicator.setVisibility(View.GONE);
        binding.statusText.setVisibility(View.GONE);
        binding.retryButton.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(stringResId);
        builder.setPositiveButton(StringResIds.dialogPositiveButton, PrepareLibsActivity::dismissDialog);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; onCancelDialog is passed as the listener to the
        // base class's exit confirmation.
        showExitConfirmationDialog(this::onCancelDialog);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onCancelDialog(DialogInterface dialog, int which) {
        // Cancellation is dispatched before finish, matching the success path's order.
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(ResultCode.USER_CANCELLED);
        finish();
    }

    private void onRetryClicked(View v) {
        showPreparing();
    }

    @Override
    public Modules getModule() {
        // This screen is not tied to any module; it is identified only by its PREPARE_LIBS screen
        // name.
        return Modules.UNDEFINED;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.PREPARE_LIBS;
    }
}
