/*
 * Shows the outcome of an onboarding session: on creation it works out the local image and
 * document files, then loadResults runs one reactive chain that optionally downloads and saves the
 * cropped ID images, downloads two documents, and fetches the user score. The score fills a pager,
 * photo, name and score views, and becomes the result that leaving the screen hands to the SDK's
 * result dispatcher. Any failure in the chain goes to showError instead, which shows a toast and
 * dispatches an ERROR result. Strings for file names, log messages, intent fields and JSON keys
 * are produced at runtime by two static decoders that return their text through a one-element
 * array. Static counters shared by all methods are advanced modulo 128 as calls run, and several
 * branches choose their path by the parity of those counters.
 */
package com.telrofen.welcome_sdk.ui.results;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.strings.cipher.CharCipherState2;
import com.strings.cipher.DigraphState;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.commons.SdkConstants;
import com.telrofen.welcome_sdk.commons.exceptions.NoConnectivityException;
import com.telrofen.welcome_sdk.commons.utils.BitmapUtils;
import com.telrofen.welcome_sdk.commons.utils.FileUtils;
import com.telrofen.welcome_sdk.commons.utils.StringUtils;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.ImageType;
import com.telrofen.welcome_sdk.data.remote.beans.DocumentResponse;
import com.telrofen.welcome_sdk.data.remote.beans.ResponseGetImages;
import com.telrofen.welcome_sdk.data.remote.beans.ScoreResponse;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.DrawableResIds;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.UserScoreResult;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

import databinding.ActivityResultsBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import pager.ResultsPagerAdapter;

import retrofit2.HttpException;

import timber.log.Timber;

public class ResultsActivity extends BaseActivity {

    // Keys of the string decoders
    private static char gridSizeKey = '\u9120';
    /**
     * Grid of characters used by decodeDigraph; each entry is XORed with a fixed 64-bit mask
     * before use, and the low 16 bits become the char.
     */
    private static char[] digraphTable = {};
    /**
     * These three keys are XORed with one shared 64-bit mask inside decodeKeystream, and the
     * results are folded into every decoded character.
     */
    private static char keystreamCharKey = '\u441a';
    private static long keystreamLongKey = -3332986128390261810L;
    private static int keystreamIntKey = 1878946766;

    // Counters driving the control-flow branches
    private static int flowSeed;
    /**
     * Each update stores (other counter + constant) % 128, so values stay in 0..127; the parity of
     * the sum picks the branch.
     */
    private static int flowState = 1;

    // Counters driving the string decoders
    private static int cipherSeed;
    /**
     * Advanced modulo 128 by the two decoders in the same way the flow counters are advanced
     * elsewhere.
     */
    private static int cipherState = 1;

    /**
     * Holds the loadResults subscription so onDestroy can cancel in-flight network work before the
     * views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ActivityResultsBinding binding;

    /**
     * Local files in the repository's images directory, resolved in onCreate and later handed to
     * the pager adapter in setupPager.
     */
    private File frontFile;
    private File backFile;
    private File faceFile;
    /**
     * Set by the two download steps of the chain; the document chooser opens resultFile for option
     * 0 and downloadFile for option 1.
     */
    private File resultFile;
    private File downloadFile;
    private File documentFile;
    /**
     * Null until showProfile succeeds; onBackPressed uses null to decide between a cancel
     * confirmation and dispatching this result.
     */
    private UserScoreResult result;

    /**
     * Last step of the chain: it ignores the document it receives and asks the repository for the
     * user score, passing true only when the configured score mode is FULL.
     */
    private ObservableSource loadProfileSingle(DocumentResponse response) throws Exception {
        int i = flowSeed + 5;
        flowState = i % 128;
        if (i % 2 != 0) {
            Observable<ScoreResponse> scoreObservable = getRepository().getUserScore(
                    IncodeWelcome.ScoreMode.FULL == IncodeWelcome.getInstance().getConfig().getScoreMode());
            int i1 = flowSeed + 87;
            flowState = i1 % 128;
            if (i1 % 2 != 0) {
                return scoreObservable;
            }
            int i2 = 99 / 0;
            return scoreObservable;
        }
        getRepository();
        IncodeWelcome.ScoreMode mode = IncodeWelcome.ScoreMode.FULL;
        IncodeWelcome.getInstance().getConfig().getScoreMode();
        throw null;
    }

    /**
     * First step of the chain: when ID images are enabled it downloads the given image types and
     * saves them through saveImages as each response arrives; otherwise it emits one placeholder
     * Object so the next flatMap still runs exactly once. The Boolean is unboxed, so a null flag
     * would throw NullPointerException.
     */
    private ObservableSource fetchImages(ImageType[] imageTypes, Boolean s) throws Exception {
        Consumer<ResponseGetImages> responseGetImagesConsumer;
        int i = flowSeed + 81;
        flowState = i % 128;
        int i1 = i % 2 == 0 ? 89 : 80;
        boolean fetch = s;
        if (i1 == 89) {
            int i2 = 32 / 0;
        }
        if (fetch) {
            int i2 = flowState + 71;
            flowSeed = i2 % 128;
            Observable<ResponseGetImages> imagesObservable;
            if (i2 % 2 == 0) {
                imagesObservable = getRepository().getImages(imageTypes, false);
                responseGetImagesConsumer = images -> saveImages(images);
            } else {
                imagesObservable = getRepository().getImages(imageTypes, false);
                responseGetImagesConsumer = images -> saveImages(images);
            }
            // doOnNext saves the images as a side effect and passes the same response downstream
            // unchanged.
            return imagesObservable.doOnNext(responseGetImagesConsumer);
        }

        Observable emptyResult = Observable.just(new Object());
        int i3 = flowState + 69;
        flowSeed = i3 % 128;
        if (i3 % 2 == 0) {
            return emptyResult;
        }
        int i42 = 5 / 0;
        return emptyResult;
    }

    /**
     * Cross-fades from the loading layout to the content: the loader fades out over one second
     * with an accelerating curve, and the content fades in over one second with a decelerating
     * curve when that fade begins.
     */
    private void hideLoadingView() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            private static int listenerSeed;
            private static int listenerState = 1;

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
                int i = listenerState + 19;
                listenerSeed = i % 128;
                int i1 = i % 2;
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                int i = listenerState + 119;
                listenerSeed = i % 128;
                int i1 = i % 2;
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation2.setInterpolator(new DecelerateInterpolator());
                alphaAnimation2.setDuration(1000L);
                // The listener is an anonymous class, so it reads the binding through the static
                // bindingOf helper.
                bindingOf(ResultsActivity.this).contentLayout.startAnimation(alphaAnimation2);
                bindingOf(ResultsActivity.this).contentLayout.setVisibility(View.VISIBLE);
                int i = listenerState + 99;
                listenerSeed = i % 128;
                if (i % 2 != 0) {
                    int i42 = 35 / 0;
                }
            }
        });
        binding.loadingLayout.startAnimation(alphaAnimation);
        binding.loadingLayout.setVisibility(View.INVISIBLE);
        int i = flowSeed + 57;
        flowState = i % 128;
        if (i % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Builds the whole load pipeline: images, then the result document, then the downloaded
     * document, then the score. Each step starts only after the previous one emits, and an error
     * anywhere skips to showError.
     */
    private void loadResults() {
        int i = flowSeed + 73;
        flowState = i % 128;
        int i2 = i % 2;
        ImageType[] types = {ImageType.croppedFrontID, ImageType.croppedBackID};
        // Work runs on the io scheduler and results are delivered on the main thread. doFinally
        // hides the loader on both success and error, so the content becomes visible either way.
        disposables.add(Observable.just(IncodeWelcome.getInstance().getConfig().isIdImagesEnabled())
                .flatMap(show -> fetchImages(types, show))
                .flatMap(images -> fetchFrontCapture(images))
                .flatMap(document -> fetchBackCapture((DocumentResponse) document))
                .flatMap(document -> loadProfileSingle((DocumentResponse) document))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoadingView())
                .subscribe(score -> showProfile((ScoreResponse) score), error -> showError((Throwable) error)));
        int i3 = flowSeed + 1;
        flowState = i3 % 128;
        if (i3 % 2 == 0) {
            int i42 = 90 / 0;
        }
    }

    /**
     * Click handler for the chooser list; the index matches the order of the options array built
     * in showDocumentChooser. Any other index is ignored.
     */
    private void onChooserSelected(DialogInterface dialogInterface, int i) {
        int i2 = flowState + 125;
        flowSeed = i2 % 128;
        int i1 = i2 % 2;
        if (i == 0) {
            openFile(resultFile);
        } else if (i == 1) {
            openFile(downloadFile);
            int i3 = flowSeed + 73;
            flowState = i3 % 128;
            int i4 = i3 % 2;
        }
    }

    // Decodes a digraph-substituted string of the given length into out[0]
    private static void decodeDigraph(String encoded, int length, byte shift, Object[] out) {
        // Reads cipherSeed once; the encoded input is converted to a char array in the branch
        // selected by the parity of the updated counters.
        int seed = cipherSeed;
        int i1 = seed + 3;
        cipherState = i1 % 128;
        if (i1 % 2 != 0) {
            char[] input;
            if (encoded != null) {
                seed += 25;
                cipherState = seed % 128;
                if (seed % 2 == 0) {
                    encoded.toCharArray();
                    throw null;
                }
                input = encoded.toCharArray();
            } else {
                input = null;
            }
            DigraphState state = new DigraphState();
            // The table is decrypted into a fresh array so the static digraphTable stays encrypted
            // in memory.
            char[] table = digraphTable;
            if (table != null) {
                int tableLength = table.length;
                char[] decodedTable = new char[tableLength];
                for (int k = 0; k < tableLength; k++) {
                    decodedTable[k] = (char) (int) (table[k] ^ 0x5000990411c79126L);
                }
                table = decodedTable;
            }
            // Side length of the square grid; a char c lives at row c / gridSize and column c %
            // gridSize.
            char gridSize = (char) (int) (gridSizeKey ^ 0x5000990411c79126L);
            char[] output = new char[length];
            int pairLength;
            // Characters are decoded two at a time. With an odd length the last character has no
            // partner, so it is only shifted back by subtracting shift; for length 7, pairs cover
            // indices 0..5 and index 6 is handled here.
            if (length % 2 == 0) {
                pairLength = length;
            } else {
                pairLength = length - 1;
                output[pairLength] = (char) (input[pairLength] - shift);
            }
            if (pairLength > 1) {
                int i3 = cipherSeed + 75;
                cipherState = i3 % 128;
                int i4 = i3 % 2;
                state.index = 0;
                while (true) {
                    int index = state.index;
                    if (index >= pairLength) {
                        break;
                    }
                    int i5 = cipherState + 113;
                    int i6 = i5 % 128;
                    cipherSeed = i6;
                    int i7 = i5 % 2;
                    char first = input[index];
                    state.first = first;
                    char second = input[index + 1];
                    state.second = second;
                    // A pair of identical characters is not looked up in the table; both are
                    // simply shifted back by subtracting shift.
                    if (first == second) {
                        output[index] = (char) (first - shift);
                        output[index + 1] = (char) (second - shift);
                    } else {
                        int firstRow = first / gridSize;
                        state.firstRow = firstRow;
                        int firstColumn = first % gridSize;
                        state.firstColumn = firstColumn;
                        int secondRow = second / gridSize;
                        state.secondRow = secondRow;
                        int secondColumn = second % gridSize;
                        state.secondColumn = secondColumn;
                        // Same column: each row moves up by one with wraparound. Adding gridSize -
                        // 1 before the modulo keeps the result non-negative, so row 0 maps to row
                        // gridSize - 1.
                        if (firstColumn == secondColumn) {
                            i6 += 45;
                            cipherState = i6 % 128;
                            int i12 = i6 % 2;
                            int shiftedFirstRow = state.firstRow = (firstRow + gridSize - 1) % gridSize;
                            int shiftedSecondRow = state.secondRow = (secondRow + gridSize - 1) % gridSize;
                            output[index] = table[shiftedFirstRow * gridSize + firstColumn];
                            output[index + 1] = table[shiftedSecondRow * gridSize + secondColumn];
                        } else if (firstRow == secondRow) {
                            int shiftedFirstColumn = state.firstColumn = (firstColumn + gridSize - 1) % gridSize;
                            int shiftedSecondColumn = state.secondColumn = (secondColumn + gridSize - 1) % gridSize;
                            output[index] = table[firstRow * gridSize + shiftedFirstColumn];
                            output[index + 1] = table[secondRow * gridSize + shiftedSecondColumn];
                        } else {
                            output[index] = table[firstRow * gridSize + secondColumn];
                            output[index + 1] = table[secondRow * gridSize + firstColumn];
                        }
                    }
                    index += 2;
                    state.index = index;
                }
            }
            int i3 = cipherSeed + 75;
            cipherState = i3 % 128;
            int i4 = i3 % 2;
            // A final XOR with a constant is applied to every output character, including the odd
            // trailing one.
            for (int k = 0; k < length; k++) {
                output[k] ^= 0x359a;
            }
            String decoded = new String(output);
            int i5 = cipherState + 59;
            cipherSeed = i5 % 128;
            int i6 = i5 % 2;
            // The decoded text is returned through the caller's one-element array rather than as a
            // return value.
            out[0] = decoded;
            return;
        }
        throw null;
    }

    /**
     * Success handler of the chain, run on the main thread: it fills the pager, loads the face
     * photo, sets the avatar, name and score, and stores the result that onBackPressed will
     * dispatch.
     */
    private void showProfile(ScoreResponse response) {
        setupPager(response);
        // Glide's memory cache is skipped and its disk cache disabled, so the photo is always read
        // again from faceFile rather than from a cached copy.
        BaseRequestOptions request = Glide.with(this).load(faceFile);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true))
                .diskCacheStrategy(DiskCacheStrategy.NONE)).placeholder(DrawableResIds.results_photo_placeholder))
                .into(binding.photoImageView);
        binding.avatarImageView.setImageResource(response.getStatus().getAvatarIconResId());
        String fullName = getRepository().getFullName();
        String firstName = getRepository().getFirstName();
        // The first name falls back to the first word of the full name when the repository's value
        // is null or empty.
        if (firstName != null) {
            int i1 = flowSeed + 19;
            flowState = i1 % 128;
            int i2 = i1 % 2;
            if (firstName.isEmpty()) {
                firstName = StringUtils.getFirstWord(fullName);
            }
        } else {
            firstName = StringUtils.getFirstWord(fullName);
        }
        binding.nameView.setTexts(fullName, firstName);
        binding.nameView.showTitle();
        binding.scoreTextView.setTextColor(ContextCompat.getColor(this, response.getStatus().getColorResId()));
        binding.scoreTextView.setText(response.getScoreText(this));
        // Built with SUCCESS and a null error, it carries the score text, the status and the
        // individual check results from the response.
        result = new UserScoreResult(ResultCode.SUCCESS, null, response.getScoreText(this), response.getStatus(),
                response.getIdValidation(), response.getLiveness(), response.getFaceRecognition(),
                response.getGovernmentValidation(), response.getVideoSelfie());
        int i1 = flowSeed + 83;
        flowState = i1 % 128;
        int i2 = i1 % 2;
    }

    /**
     * Opens a local file in another app. A null or missing file shows a not-found toast, and a
     * missing handler app shows a different toast; neither case throws.
     */
    private void openFile(File file) {
        int i = flowSeed + 77;
        flowState = i % 128;
        if (i % 2 != 0) {
            if (file != null && file.exists()) {
                // Wraps the file in a content URI through the SDK's FileProvider authority so the
                // receiving app can read it without file-path access.
                Uri uriForFile = FileProvider.getUriForFile(this, SdkConstants.FILE_PROVIDER_AUTHORITY, file);
                int i1 = Color.blue(0) + 12;
                byte b = (byte) (109 - TextUtils.indexOf("", "", 0, 0));
                Object[] os = new Object[1];
                decodeDigraph("", i1, b, os);
                Timber.d(((String) os[0]).intern(), uriForFile);
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                char c = (char) (36970 - TextUtils.getOffsetAfter("", 0));
                Object[] os1 = new Object[1];
                decodeKeystream(makeMeasureSpec, "", c, "",
                        "",
                        os1);
                Intent intent = new Intent(((String) os1[0]).intern());
                float complexToFloat = TypedValue.complexToFloat(0);
                int i2 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 15;
                byte b1 = (byte) (View.resolveSizeAndState(0, 0, 0) + 45);
                Object[] os3 = new Object[1];
                decodeDigraph("", i2, b1, os3);
                intent.setDataAndType(uriForFile, ((String) os3[0]).intern());
                // 67108865 is 0x04000001: FLAG_ACTIVITY_CLEAR_TOP combined with
                // FLAG_GRANT_READ_URI_PERMISSION. The second flag is what lets the target app read
                // the content URI.
                intent.setFlags(67108865);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    int i3 = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 233651524;
                    char c1 = (char) View.resolveSize(0, 0);
                    Object[] os4 = new Object[1];
                    decodeKeystream(i3, "", c1, "",
                            "",
                            os4);
                    Timber.e(e, ((String) os4[0]).intern());
                    Toast.makeText(this, getString(StringResIds.results_no_app_to_open_file), Toast.LENGTH_LONG).show();
                    return;
                }
                int i3 = flowState + 105;
                flowSeed = i3 % 128;
                if (i3 % 2 != 0) {
                    int i4 = 45 / 0;
                }
                return;
            }
            Toast.makeText(this, getString(StringResIds.results_file_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        throw null;
    }

    // Decodes a keystream-encrypted string into out[0]
    private static void decodeKeystream(int carryOffset, String carryKey, char stateMask, String stateKey,
            String encoded, Object[] out) {
        // Each of the three strings is turned into a char array only when it is non-null.
        char[] encodedChars;
        if (encoded != null) {
            int i1 = cipherSeed + 35;
            cipherState = i1 % 128;
            int i2 = i1 % 2;
            encodedChars = encoded.toCharArray();
        } else {
            encodedChars = null;
        }
        char[] stateChars;
        if (stateKey != null) {
            stateChars = stateKey.toCharArray();
            int i1 = cipherSeed + 41;
            cipherState = i1 % 128;
            int i2 = i1 % 2;
        } else {
            stateChars = null;
        }
        char[] carryChars;
        if (carryKey == null) {
            carryChars = null;
        } else {
            int i1 = cipherState + 79;
            cipherSeed = i1 % 128;
            if (i1 % 2 != 0) {
                carryChars = carryKey.toCharArray();
                int i2 = 90 / 0;
            } else {
                carryChars = carryKey.toCharArray();
            }
        }
        CharCipherState2 state = new CharCipherState2();
        // Both keys are dereferenced without a null check. Because indices below cycle through
        // 0..3, both key arrays must hold at least four characters.
        int stateLength = stateChars.length;
        char[] stateWords = new char[stateLength];
        int carryLength = carryChars.length;
        char[] carryWords = new char[carryLength];
        // Working copies are taken so the tweaks below do not alter the callers' arrays.
        System.arraycopy(stateChars, 0, stateWords, 0, stateLength);
        System.arraycopy(carryChars, 0, carryWords, 0, carryLength);
        // Before generation, state word 0 is XORed with stateMask and carry word 2 is increased by
        // carryOffset. At index 0 the generator reads exactly state[0] and carry[2], so these two
        // tweaks decide the first keystream character.
        stateWords[0] ^= stateMask;
        carryWords[2] += (char) carryOffset;
        int length = encodedChars.length;
        char[] decoded = new char[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= length) {
                break;
            }
            int i1 = cipherState + 99;
            cipherSeed = i1 % 128;
            int i2 = i1 % 2;
            int i3 = (index + 2) % 4;
            int i4 = (index + 3) % 4;
            // Multiply-with-carry step: next = (state[index % 4] * 32718 + carry[(index + 2) % 4])
            // % 65535, and the new carry is the quotient of the same kind of product. For index 0
            // it reads slots 0 and 2 and writes slot 3; for index 1 it reads slots 1 and 3 and
            // writes slot 0.
            char next = state.current = (char) ((stateWords[index % 4] * 32718 + carryWords[i3]) % 65535);
            carryWords[i4] = (char) ((stateWords[i4] * 32718 + carryWords[i3]) / 65535);
            stateWords[i4] = next;
            // Each output char is the input char XORed with the freshly written state word and
            // with the three unmasked static keys; casting to char keeps the low 16 bits.
            decoded[index] = (char) (int) (encodedChars[index] ^ stateWords[i4]
                    ^ (keystreamLongKey ^ 0xd1bedac66ffe73ceL) ^ (int) (keystreamIntKey ^ 0xd1bedac66ffe73ceL)
                    ^ (char) (int) (keystreamCharKey ^ 0xd1bedac66ffe73ceL));
            index++;
            state.index = index;
        }
        out[0] = new String(decoded);
    }

    /**
     * Runs when the user confirms leaving before a score was shown: it reports USER_CANCELLED and
     * closes the screen.
     */
    private void onCancelConfirmed(DialogInterface dialogInterface, int which) {
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(new UserScoreResult(ResultCode.USER_CANCELLED));
        finish();
        int i1 = flowSeed + 121;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 73 / 0;
        }
    }

    /**
     * Writes the base64 cropped front and back ID images into the images directory; an image that
     * is null or empty is skipped, so one side can be saved without the other.
     */
    private void saveImages(ResponseGetImages images) {
        int i = flowSeed + 31;
        flowState = i % 128;
        int i1 = i % 2;
        String frontImage = images.getImage(ImageType.croppedFrontID);
        String backImage = images.getImage(ImageType.croppedBackID);
        if (frontImage != null && !frontImage.isEmpty()) {
            File directory = getRepository().getImagesDirectory();
            int i2 = TextUtils.indexOf("", "", 0, 0) + 15;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            byte b = (byte) (89 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
            Object[] os = new Object[1];
            decodeDigraph("", i2, b, os);
            BitmapUtils.saveBase64ImageToFile(frontImage, directory, ((String) os[0]).intern());
        }
        if (backImage != null && !backImage.isEmpty()) {
            int i2 = flowState + 99;
            flowSeed = i2 % 128;
            int i3 = i2 % 2;
            File directory = getRepository().getImagesDirectory();
            int i4 = ViewConfiguration.getLongPressTimeout() >> 16;
            char c = (char) (14383 - ExpandableListView.getPackedPositionGroup(0L));
            Object[] os = new Object[1];
            decodeKeystream(i4, "", c, "",
                    "", os);
            BitmapUtils.saveBase64ImageToFile(backImage, directory, ((String) os[0]).intern());
        }
        int i2 = flowState + 109;
        flowSeed = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Second step of the chain: it ignores its input, downloads a document for the current
     * interview id using a decoded type name, and records the resulting file as resultFile through
     * onResultDocumentLoaded.
     */
    private ObservableSource fetchFrontCapture(Object previous) throws Exception {
        int i = flowState + 5;
        flowSeed = i % 128;
        int i1 = i % 2;
        DataRepository repository = getRepository();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int i2 = 7 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        byte b1 = (byte) (100 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        Object[] os = new Object[1];
        decodeDigraph("", i2, b1, os);
        Observable<DocumentResponse> documentObservable = repository
                .downloadDocument(((String) os[0]).intern(), getRepository().getInterviewId())
                .doOnNext(document -> onResultDocumentLoaded(document));
        int i3 = flowState + 1;
        flowSeed = i3 % 128;
        int i4 = i3 % 2;
        return documentObservable;
    }

    /**
     * Offers the two documents in a fixed order: the result document first and the downloaded
     * document second. onChooserSelected relies on that order.
     */
    private void showDocumentChooser() {
        String[] options = {getString(StringResIds.results_open_result_document),
                getString(StringResIds.results_open_downloaded_document)};
        new AlertDialog.Builder(this).setTitle(StringResIds.results_choose_document)
                .setItems(options, (dialog, which) -> onChooserSelected(dialog, which)).show();
        int i = flowSeed + 59;
        flowState = i % 128;
        int i1 = i % 2;
    }

    /**
     * The adapter receives the score plus the front, back, face and document files; the indicator
     * is attached to the same pager and adapter, so its icons follow the pages.
     */
    private void setupPager(ScoreResponse response) {
        ResultsPagerAdapter adapter = new ResultsPagerAdapter(response, frontFile, backFile, faceFile, documentFile,
                getSupportFragmentManager());
        binding.viewPager.setAdapter(adapter);
        ActivityResultsBinding resultsBinding = binding;
        resultsBinding.pagerIndicator.setupWithIcons(resultsBinding.viewPager, adapter);
        int i = flowSeed + 27;
        flowState = i % 128;
        int i1 = i % 2;
    }

    /**
     * Error handler of the chain: it logs a warning, shows a toast chosen by exception type, and
     * then dispatches an ERROR result carrying the throwable in every case.
     */
    private void showError(Throwable e) {
        int i = flowSeed + 55;
        flowState = i % 128;
        if (i % 2 == 0) {
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int i1 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 80;
            byte b = (byte) (115 / (ViewConfiguration.getPressedStateDuration() * 101));
            Object[] os = new Object[1];
            decodeDigraph("",
                    i1, b, os);
            Timber.w(((String) os[0]).intern());
        } else {
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int i1 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 25;
            byte b = (byte) ((ViewConfiguration.getPressedStateDuration() >> 16) + 49);
            Object[] os = new Object[1];
            decodeDigraph("",
                    i1, b, os);
            Timber.w(((String) os[0]).intern());
        }
        // For HTTP errors the default text stays in place unless the error body can be parsed. An
        // integer field equal to 401 selects the unauthorized message; otherwise a string field of
        // the JSON is shown, which may be empty if that key is absent.
        if (e instanceof HttpException) {
            String message = getString(StringResIds.results_error_default);
            try {
                String body = ((HttpException) e).response().errorBody().string();
                JSONObject object = new JSONObject(body);
                int resolveSize = View.resolveSize(0, 0);
                char c = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 51627);
                Object[] os = new Object[1];
                decodeKeystream(resolveSize, "", c, "",
                        "", os);
                if (object.optInt(((String) os[0]).intern()) == 401) {
                    int i1 = flowState + 59;
                    flowSeed = i1 % 128;
                    int i2 = i1 % 2;
                    message = getString(StringResIds.results_error_unauthorized);
                } else {
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    int i1 = 4 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                    byte b = (byte) (13 - ExpandableListView.getPackedPositionGroup(0L));
                    Object[] os2 = new Object[1];
                    decodeDigraph("", i1, b, os2);
                    message = object.optString(((String) os2[0]).intern());
                    int i2 = flowState + 47;
                    flowSeed = i2 % 128;
                    int i3 = i2 % 2;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                int mode = View.MeasureSpec.getMode(0);
                char c = (char) (AndroidCharacter.getMirror('0') - 48);
                Object[] os = new Object[1];
                decodeKeystream(mode, "", c, "",
                        "",
                        os);
                Timber.e(e2, ((String) os[0]).intern());
                // When the body is not valid JSON, the exception's own message is shown instead.
                message = e.getMessage();
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else if (e instanceof NoConnectivityException) {
            int i1 = flowState + 5;
            flowSeed = i1 % 128;
            (i1 % 2 != 0 ? Toast.makeText(this, StringResIds.no_internet_connection, 0)
                    : Toast.makeText(this, StringResIds.no_internet_connection, 1)).show();
        } else {
            Toast.makeText(this, StringResIds.results_error_generic, Toast.LENGTH_LONG).show();
            int i1 = flowSeed + 91;
            flowState = i1 % 128;
            int i2 = i1 % 2;
        }
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(new UserScoreResult(ResultCode.ERROR, e));
    }

    /**
     * Third step of the chain: it downloads a second document for the same interview id under a
     * different decoded type name and stores the file as downloadFile. The earlier document
     * emitted by the chain is not used.
     */
    private ObservableSource fetchBackCapture(DocumentResponse previous) throws Exception {
        int i = flowState + 63;
        flowSeed = i % 128;
        int i1 = i % 2;
        DataRepository repository = getRepository();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int i2 = 7 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        byte b1 = (byte) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 51);
        Object[] os = new Object[1];
        decodeDigraph("", i2, b1, os);
        Observable<DocumentResponse> documentObservable = repository
                .downloadDocument(((String) os[0]).intern(), getRepository().getInterviewId())
                .doOnNext(document -> onDownloadDocumentLoaded(document));
        int i3 = flowState + 53;
        flowSeed = i3 % 128;
        int i4 = i3 % 2;
        return documentObservable;
    }

    @Override
    public void onBackPressed() {
        int i = flowSeed;
        int i1 = i + 113;
        flowState = i1 % 128;
        int i2 = i1 % 2;
        if (result == null) {
            showExitConfirmationDialog((dialog, which) -> onCancelConfirmed(dialog, which));
            return;
        }
        i += 39;
        flowState = i % 128;
        int i3 = i % 2;
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
        finish();
        int i4 = flowSeed + 19;
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        throw null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters here: the binding must exist before the files are resolved and the
        // listeners are set, and loadResults runs last because its callbacks touch the views and
        // fields prepared above.
        int i = flowSeed + 43;
        flowState = i % 128;
        int i1 = i % 2;
        super.onCreate(bundle);
        setContentView((binding = ActivityResultsBinding.inflate(getLayoutInflater())).getRoot());
        // The four file names are decoded at runtime and resolved inside the repository's images
        // directory; these files are later shown by the pager.
        File directory = getRepository().getImagesDirectory();
        int i2 = 15 - TextUtils.getTrimmedLength("");
        byte b1 = (byte) ((android.os.Process.myTid() >> 22) + 89);
        Object[] os = new Object[1];
        decodeDigraph("", i2, b1, os);
        frontFile = FileUtils.getFile(directory, ((String) os[0]).intern());
        int i3 = ViewConfiguration.getLongPressTimeout() >> 16;
        char c1 = (char) (14382 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] os1 = new Object[1];
        decodeKeystream(i3, "", c1, "",
                "", os1);
        backFile = FileUtils.getFile(directory, ((String) os1[0]).intern());
        int i4 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 6;
        byte b2 = (byte) (Gravity.getAbsoluteGravity(0, 0) + 81);
        Object[] os3 = new Object[1];
        decodeDigraph("", i4, b2, os3);
        faceFile = FileUtils.getFile(directory, ((String) os3[0]).intern());
        int i5 = TextUtils.getTrimmedLength("") + 18;
        byte b3 = (byte) (23 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        Object[] os4 = new Object[1];
        decodeDigraph("", i5, b3, os4);
        documentFile = FileUtils.getFile(directory, ((String) os4[0]).intern());
        binding.backButton.setOnClickListener(view -> onBackClicked(view));
        binding.openDocumentButton.setOnClickListener(view -> onOpenDocumentClicked(view));
        loadResults();
        int i6 = flowSeed + 27;
        flowState = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 10 / 0;
        }
    }

    /**
     * Disposing first stops pending chain callbacks, so showProfile and showError cannot touch the
     * views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        int i = flowSeed + 37;
        flowState = i % 128;
        if (i % 2 != 0) {
            disposables.dispose();
            super.onDestroy();
            return;
        }
        disposables.dispose();
        super.onDestroy();
        throw null;
    }

    /**
     * The on-screen back button goes through the same dispatch-or-confirm logic as the system back
     * key.
     */
    private void onBackClicked(View view) {
        int i = flowState + 61;
        flowSeed = i % 128;
        int i1 = i % 2;
        onBackPressed();
        int i2 = flowState + 73;
        flowSeed = i2 % 128;
        if (i2 % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * doOnNext hook of fetchFrontCapture; the file recorded here is what chooser option 0 opens.
     */
    private void onResultDocumentLoaded(DocumentResponse document) throws Exception {
        int i = flowState + 45;
        flowSeed = i % 128;
        int i1 = i % 2;
        resultFile = document.getFile();
        int i2 = flowState + 13;
        flowSeed = i2 % 128;
        int i3 = i2 % 2;
    }

    // Reads the binding from the animation listener
    static ActivityResultsBinding bindingOf(ResultsActivity activity) {
        int i = flowState + 111;
        int i1 = flowSeed = i % 128;
        int i2 = i % 2;
        ActivityResultsBinding resultsBinding = activity.binding;
        int i3 = i1 + 63;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return resultsBinding;
    }

    /**
     * doOnNext hook of fetchBackCapture; the file recorded here is what chooser option 1 opens.
     */
    private void onDownloadDocumentLoaded(DocumentResponse document) throws Exception {
        int i = flowState + 63;
        flowSeed = i % 128;
        int i1 = i % 2 != 0 ? 1 : 0;
        downloadFile = document.getFile();
        if (i1 == 0) {
            int i2 = flowSeed + 101;
            flowState = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 3 / 0;
            }
            return;
        }
        throw null;
    }

    /**
     * The open-document button shows the chooser; the file is opened only after the user picks an
     * entry.
     */
    private void onOpenDocumentClicked(View view) {
        int i2 = flowSeed + 81;
        flowState = i2 % 128;
        int i3 = i2 % 2;
        showDocumentChooser();
        if (i3 == 0) {
            int i5 = 59 / 0;
        }
        int i4 = flowSeed + 55;
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Identifies this screen's module as SHOW_RESULTS to the BaseActivity contract.
     */
    @Override
    public Modules getModule() {
        int i = flowSeed + 93;
        flowState = i % 128;
        Modules modules = Modules.SHOW_RESULTS;
        if (i % 2 == 0) {
            int i1 = 46 / 0;
        }
        return modules;
    }

    @Override
    public ScreenName getScreenName() {
        int i = flowSeed + 29;
        flowState = i % 128;
        if (i % 2 != 0) {
            return ScreenName.SHOW_RESULTS;
        }
        ScreenName name = ScreenName.SHOW_RESULTS;
        throw null;
    }

}
