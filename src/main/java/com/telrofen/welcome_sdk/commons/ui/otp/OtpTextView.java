/*
 * Builds a one-time-code entry widget that layers a single text field under a row of digit boxes
 * and mirrors the field's text into those boxes. The constructor creates the field, then reads XML
 * attributes to size the row, attach input filters and a text watcher, and add the child views.
 * Each edit of the field goes through the watcher, which notifies the listener, copies one
 * character into each box and moves the highlight to the box at the current length. Input
 * characters are checked against a pattern string that decodeText builds at runtime from static
 * tables filled by the static initializer. Most methods also advance two static counters modulo
 * 128, and the parity of those counters picks between branches.
 */
package com.telrofen.welcome_sdk.commons.ui.otp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.decoder.state.DecoderState;
import com.telrofen.welcome_sdk.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class OtpTextView extends FrameLayout {
    /**
     * Receives change and completion callbacks from the text watcher. It may be null, in which
     * case edits only update the boxes.
     */
    private OtpListener otpListener;
    /**
     * Boxes in display order. buildDigitViews fills it with one box per unit of otpLength, and
     * setOTP(CharSequence) and highlightDigit both do nothing while it is null.
     */
    private List<OtpDigitView> digitViews;
    /**
     * The editable field that takes the typing. The text getters and setters of this view, plus
     * focus, IME and touch handling, all delegate to it.
     */
    private OtpEditText inputField;
    /**
     * Number of boxes and the maximum input length enforced by a LengthFilter. It is read from
     * attributes before any child is built.
     */
    private int otpLength;

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "");
        Context viewContext = getContext();
        Intrinsics.checkNotNullExpressionValue(viewContext, "");
        // The field must exist before initAttributes runs, because buildDigitViews attaches the
        // filters and the watcher to it and adds it as a child.
        this.inputField = new OtpEditText(viewContext);
        this.initAttributes(attrs);
    }

    public final void clear() {
        int counter = stateCounter + 73;
        stateCounterAlt = counter % 128;
        // Clearing the Editable in place fires the watcher, so the boxes are emptied and the
        // highlight is recomputed for length 0.
        Editable text = this.inputField.getText();
        if (text != null) {
            int clearCounter = stateCounterAlt + 49;
            stateCounter = clearCounter % 128;
            text.clear();
            int afterCounter = stateCounter + 71;
            stateCounterAlt = afterCounter % 128;
            if (afterCounter % 2 != 0) {
                return;
            }
            throw null;
        }
    }

    public final String getOtp() {
        int counter = stateCounter + 125;
        stateCounterAlt = counter % 128;
        // Reads the field's current text after the filters have run, so its length never exceeds
        // otpLength.
        String otp = String.valueOf(this.inputField.getText());
        int afterCounter = stateCounter + 5;
        stateCounterAlt = afterCounter % 128;
        return otp;
    }

    public final OtpListener getOtpListener() {
        int current = stateCounter;
        stateCounterAlt = (current + 1) % 128;
        OtpListener listener = this.otpListener;
        stateCounterAlt = (current + 97) % 128;
        return listener;
    }

    public final void focus() {
        int counter = stateCounter + 5;
        stateCounterAlt = counter % 128;
        // Focus goes to the text field rather than the boxes, because only the field accepts
        // keyboard input.
        this.inputField.requestFocus();
        int afterCounter = stateCounter + 13;
        stateCounterAlt = afterCounter % 128;
        if (afterCounter % 2 == 0) {
            int result = 1 / 0;
        }
    }

    public final void setImeOptions(int option) {
        int counter = stateCounter + 43;
        stateCounterAlt = counter % 128;
        // Forwarded so the keyboard action button belongs to the field that receives the typing.
        this.inputField.setImeOptions(option);
        int afterCounter = stateCounterAlt + 3;
        stateCounter = afterCounter % 128;
        if (afterCounter % 2 == 0) {
            return;
        }
        throw null;
    }

    public final void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        int counter = stateCounter + 107;
        stateCounterAlt = counter % 128;
        Intrinsics.checkNotNullParameter(listener, "");
        // Attached to the inner field, the only child that raises editor actions.
        this.inputField.setOnEditorActionListener(listener);
        int afterCounter = stateCounter + 37;
        stateCounterAlt = afterCounter % 128;
        if (afterCounter % 2 != 0) {
            return;
        }
        int result = 24 / 0;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void setOnTouchListener(View.OnTouchListener listener) {
        int counter = stateCounterAlt + 21;
        stateCounter = counter % 128;
        Intrinsics.checkNotNullParameter(listener, "");
        // Set on both this layout and the inner field, so touches are seen whether they land on
        // the boxes or on the field.
        super.setOnTouchListener(listener);
        this.inputField.setOnTouchListener(listener);
        if (counter % 2 == 0) {
            int afterCounter = stateCounterAlt + 9;
            stateCounter = afterCounter % 128;
            return;
        }
        throw null;
    }

    public final void setOtpListener(OtpListener listener) {
        int counter = stateCounter + 117;
        stateCounterAlt = counter % 128;
        boolean odd = counter % 2 != 0;
        // Only stored here. The watcher reads it on every change through getOtpListener, so a new
        // listener takes effect on the next edit.
        this.otpListener = listener;
        if (odd) {
            return;
        }
        throw null;
    }

    public final void setOTP(String text) {
        int counter = stateCounter + 67;
        stateCounterAlt = counter % 128;
        Intrinsics.checkNotNullParameter(text, "");
        // Setting the field's text passes it through the filters and fires the watcher, which then
        // calls the CharSequence overload to redraw the boxes. Text longer than otpLength is cut,
        // and text with any character the pattern filter rejects inserts nothing.
        this.inputField.setText(text);
        int afterCounter = stateCounterAlt + 107;
        stateCounter = afterCounter % 128;
    }

    /** Shows one character of the given text in each digit view. */
    public final void setOTP(CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "");
        List<OtpDigitView> digits = this.digitViews;
        if (digits != null) {
            int counter = stateCounter + 47;
            stateCounterAlt = counter % 128;
            int size = digits.size();
            // Boxes past the end of the text are blanked. With four boxes, shortening "123" to
            // "12" empties the third box as well as the fourth.
            for (int i = 0; i < size; i++) {
                if (i < text.length()) {
                    // The loop is bounded by the box count, so characters beyond the last box are
                    // not shown.
                    digits.get(i).setText(String.valueOf(text.charAt(i)));
                } else {
                    digits.get(i).setText("");
                }
            }
            int afterCounter = stateCounterAlt + 65;
            stateCounter = afterCounter % 128;
        }
    }

    private final void initAttributes(AttributeSet attrs) {
        int counter = stateCounterAlt + 23;
        stateCounter = counter % 128;
        // applyAttributes and its helpers read everything they need before recycle, because a
        // recycled array must not be read again.
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, StyleableAttrs.otpTextViewAttrs);
        Intrinsics.checkNotNullExpressionValue(a, "");
        this.applyAttributes(a, attrs);
        a.recycle();
        if (counter % 2 != 0) {
            throw null;
        }
    }

    private final void applyAttributes(TypedArray a, AttributeSet attrs) {
        int counter = stateCounter + 81;
        stateCounterAlt = counter % 128;
        // The fallback length depends on parity: 4 when the incremented counter is odd, 3 when it
        // is even.
        int defaultLength = counter % 2 != 0 ? 4 : 3;
        this.otpLength = a.getInt(StyleableAttrs.otpTextViewLength, defaultLength);
        this.buildDigitViews(a, attrs);
        int afterCounter = stateCounterAlt + 25;
        stateCounter = afterCounter % 128;
    }

    private final void buildDigitViews(TypedArray a, AttributeSet attrs) {
        this.digitViews = new ArrayList<>();
        // A positive length builds the children. Zero or a negative value skips to the exception
        // at the end of this method.
        if (this.otpLength > 0) {
            // Optional initial text, null when the attribute is absent.
            String editText = a.getString(StyleableAttrs.otpTextViewText);
            Context widthContext = this.getContext();
            Intrinsics.checkNotNullExpressionValue(widthContext, "");
            // Box width and height default to 48 dp converted to pixels. The int cast truncates
            // the float dimension toward zero.
            int digitSize = (int) a.getDimension(StyleableAttrs.otpTextViewDigitWidth, DimensionUtils.dpToPx(widthContext, 48));
            Context heightContext = this.getContext();
            Intrinsics.checkNotNullExpressionValue(heightContext, "");
            int digitTextSize = (int) a.getDimension(StyleableAttrs.otpTextViewDigitHeight, DimensionUtils.dpToPx(heightContext, 48));
            Context spacingContext = this.getContext();
            Intrinsics.checkNotNullExpressionValue(spacingContext, "");
            // The uniform margin defaults to -1 dp, a non-positive value that selects the four
            // per-side margins below.
            int digitSpacing = (int) a.getDimension(StyleableAttrs.otpTextViewDigitMargin, DimensionUtils.dpToPx(spacingContext, -1));
            Context leftContext = this.getContext();
            Intrinsics.checkNotNullExpressionValue(leftContext, "");
            int marginLeft = (int) a.getDimension(StyleableAttrs.otpTextViewDigitMarginLeft, DimensionUtils.dpToPx(leftContext, 4));
            Context rightContext = this.getContext();
            Intrinsics.checkNotNullExpressionValue(rightContext, "");
            int marginRight = (int) a.getDimension(StyleableAttrs.otpTextViewDigitMarginRight, DimensionUtils.dpToPx(rightContext, 4));
            Context topContext = this.getContext();
            Intrinsics.checkNotNullExpressionValue(topContext, "");
            int marginTop = (int) a.getDimension(StyleableAttrs.otpTextViewDigitMarginTop, DimensionUtils.dpToPx(topContext, 4));
            Context bottomContext = this.getContext();
            Intrinsics.checkNotNullExpressionValue(bottomContext, "");
            int marginBottom = (int) a.getDimension(StyleableAttrs.otpTextViewDigitMarginBottom, DimensionUtils.dpToPx(bottomContext, 4));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(digitSize, digitTextSize);
            // A positive uniform margin overrides all four sides. For example, 6 pixels gives 6 on
            // every side, while 0 keeps each side's own value, 4 dp by default.
            if (digitSpacing <= 0) {
                params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            } else {
                int counter = stateCounterAlt + 27;
                stateCounter = counter % 128;
                if (counter % 2 != 0) {
                    params.setMargins(digitSpacing, digitSpacing, digitSpacing, digitSpacing);
                    throw null;
                }
                params.setMargins(digitSpacing, digitSpacing, digitSpacing, digitSpacing);
            }

            // The field spans the full width and wraps its height. The box row, added after it, is
            // drawn above it because FrameLayout draws later children on top.
            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editTextParams.gravity = Gravity.CENTER;
            TextView inputField = this.inputField;
            // Filters run in array order on each edit: the pattern check first, then truncation to
            // otpLength, then upper-casing.
            InputFilter[] filters = new InputFilter[]{createInputFilter(), new InputFilter.LengthFilter(this.otpLength), new InputFilter.AllCaps()};
            inputField.setFilters(filters);
            // The watcher is attached before the initial text is set at the end of this method, so
            // that text reaches the boxes through it.
            this.addInputWatcher(this.inputField);
            this.addView(this.inputField, editTextParams);
            LinearLayout.LayoutParams digitsParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout digitsParent = new LinearLayout(this.getContext());
            this.addView(digitsParent, digitsParentParams);

            int length = this.otpLength;
            for (int i = 0; i < length; ) {
                Context digitContext = this.getContext();
                Intrinsics.checkNotNullExpressionValue(digitContext, "");
                // Each box is built from the same AttributeSet as this view and shares one
                // LayoutParams object, so all boxes have the same size and margins.
                OtpDigitView digitView = new OtpDigitView(digitContext, attrs);
                // 0 = inactive, 1 = active
                digitView.setViewState(0);
                // Inserting at index i keeps the child order equal to the list order that setOTP
                // and highlightDigit rely on.
                digitsParent.addView(digitView, i, params);
                List<OtpDigitView> views = this.digitViews;
                if (views != null) {
                    int addCounter = stateCounterAlt + 61;
                    stateCounter = addCounter % 128;
                    views.add(digitView);
                }
                i++;
                int loopCounter = stateCounterAlt + 73;
                stateCounter = loopCounter % 128;
            }

            if (editText != null) {
                int counter = stateCounterAlt + 83;
                stateCounter = counter % 128;
                if (counter % 2 == 0) {
                    // editText is a String, so this picks the overload that writes the inner
                    // field, whose watcher then fills the boxes.
                    this.setOTP(editText);
                    return;
                }
                this.setOTP(editText);
                throw null;
            }
            // Without initial text, the empty string still goes through the field, so the watcher
            // runs once and sets the box states for an empty code.
            this.setOTP("");
            int counter = stateCounter + 29;
            stateCounterAlt = counter % 128;
            if (counter % 2 != 0) {
                return;
            }
            throw null;
        }

        // With a non-positive length no children are built. The exception message comes from
        // decodeText, using arguments computed through platform calls.
        int chunk = KeyEvent.keyCodeFromString("") - 142239422;
        short shift = (short) (48 - AndroidCharacter.getMirror('0'));
        int charOffset = -988100954 - TextUtils.lastIndexOf("", '0', 0, 0);
        int lengthBase = ExpandableListView.getPackedPositionChild(0L) - 74;
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        byte mask = (byte) (-91 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
        Object[] result = new Object[1];
        decodeText(chunk, shift, charOffset, lengthBase, mask, result);
        throw new IllegalStateException(((String) result[0]).intern());
    }

    private final void addInputWatcher(OtpEditText inputField) {
        // Captured so the anonymous watcher can reach this view's listener and helpers.
        final OtpTextView view = this;
        inputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                Intrinsics.checkNotNullParameter(text, "");
                OtpListener listener = view.getOtpListener();
                if (listener != null) {
                    // onOtpChanged fires on every edit, including deletions. onOtpFinished fires
                    // as well only when the length equals otpLength, for example on the fourth
                    // character of a four-box code.
                    listener.onOtpChanged();
                    if (text.length() == getOtpLength(view)) {
                        listener.onOtpFinished(text.toString());
                    }
                }

                // The listener runs before the boxes are redrawn, so inside the callback the boxes
                // still show the previous text while getOtp already returns the new one.
                view.setOTP(text);
                // The highlight index equals the text length, which is the next box to fill. With
                // two characters in four boxes, the third box (index 2) is chosen.
                updateHighlight(view, text.length());
            }

            // beforeTextChanged and afterTextChanged only check for null; all the work happens in
            // onTextChanged.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "");
            }
        });
        int counter = stateCounterAlt + 105;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            return;
        }
        throw null;
    }

    private final void highlightDigit(int index) {
        List<OtpDigitView> digits = this.digitViews;
        if (digits != null) {
            int counter = stateCounterAlt + 33;
            stateCounter = counter % 128;
            int digitViewsCount = digits.size();

            // Every box other than index is set to state 0, so the loop marks at most one box.
            for (int i = 0; i < digitViewsCount; ++i) {
                // The box at index gets state 1 or 0 depending on the parity of the counter.
                if (i == index) {
                    int activeCounter = stateCounter + 99;
                    stateCounterAlt = activeCounter % 128;
                    if (activeCounter % 2 != 0) {
                        digits.get(i).setViewState(1);
                    } else {
                        digits.get(i).setViewState(0);
                    }
                } else {
                    digits.get(i).setViewState(0);
                }
            }

            // When index equals the box count, as when the code is full, no box matched in the
            // loop, so the last box is handled here. With four boxes and four characters, index 4
            // leads to box 3.
            if (index == digits.size()) {
                int lastCounter = stateCounter + 107;
                stateCounterAlt = lastCounter % 128;
                if (lastCounter % 2 == 0) {
                    digits.get(digits.size() + 1).setViewState(0);
                } else {
                    digits.get(digits.size() - 1).setViewState(1);
                }
            }
        }
    }

    /**
     * Static accessor that lets the watcher read the private length through an explicit receiver.
     */
    public static final int getOtpLength(OtpTextView $this) {
        int current = stateCounter;
        stateCounterAlt = (current + 99) % 128;
        int length = $this.otpLength;
        int counter = current + 17;
        stateCounterAlt = counter % 128;
        if (counter % 2 != 0) {
            return length;
        }
        throw null;
    }

    /**
     * Static bridge from the watcher to highlightDigit, taking the text length as the index.
     */
    public static final void updateHighlight(OtpTextView $this, int text) {
        int counter = stateCounter + 21;
        stateCounterAlt = counter % 128;
        $this.highlightDigit(text);
        int afterCounter = stateCounterAlt + 3;
        stateCounter = afterCounter % 128;
    }

    private static InputFilter createInputFilter() {
        int counter = stateCounterAlt + 85;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            // The lambda only forwards to filterChars, so the whole character check lives in that
            // one method.
            return (source, start, end, dest, dstart, dend) -> filterChars(source, start, end, dest, dstart, dend);
        }
        throw null;
    }

    /**
     * Holds no state. Its public constructor ignores its byte argument and delegates to the
     * private one, and the static initializer creates one instance and discards it.
     */
    public static final class ConstructorToken {
        private ConstructorToken() {
        }

        public ConstructorToken(byte marker) {
            this();
        }
    }

    /**
     * Static inputs to decodeText: index and key offsets plus the byte and short tables. Each
     * integer is XORed with a fixed 64-bit constant at every use.
     */
    private static int indexBase;
    private static int shiftKey;
    private static int charBase;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    // Counters driving the opaque branch conditions
    private static int stateCounterAlt = 1;
    /**
     * altCounter and altCounterB play the same role as the two state counters but are touched only
     * inside decodeText.
     */
    private static int altCounter;
    private static int altCounterB = 1;
    private static int stateCounter;

    static {
        // Fills the decodeText inputs. This must run before any filter check or the length
        // exception, since both call decodeText.
        getDateOfExpiryCheckDigit();
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getScrollDefaultDelay();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getMinimumFlingVelocity();
        KeyEvent.getDeadChar(0, 0);
        new ConstructorToken((byte) 0);
        int counter = stateCounterAlt + 41;
        stateCounter = counter % 128;
    }

    /** Rejects the input when any of its characters does not match the decoded pattern. */
    private static final CharSequence filterChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Walks only the inserted range start..end of source. dest and its range are not read, so
        // text already in the field is never rechecked.
        for (; start < end; ++start) {
            int counter = stateCounterAlt + 25;
            stateCounter = counter % 128;
            int chunk = View.resolveSize(0, 0) - 142239381;
            short shift = (short) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            int charOffset = (ViewConfiguration.getPressedStateDuration() >> 16) - 988100942;
            int lengthBase = -76 - TextUtils.lastIndexOf("", '0');
            byte mask = (byte) (-11 - (ViewConfiguration.getJumpTapTimeout() >> 16));
            Object[] result = new Object[1];
            // The pattern string is rebuilt and compiled again for each inserted character.
            decodeText(chunk, shift, charOffset, lengthBase, mask, result);
            if (!Pattern.compile(((String) result[0]).intern()).matcher(String.valueOf(source.charAt(start))).matches()) {
                // Returning an empty string drops the whole insertion, not just the failing
                // character. If three pasted characters arrive and the second fails, none are
                // inserted.
                return "";
            }
        }
        int counter = stateCounterAlt + 87;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            // Under the InputFilter contract, null means the source text is accepted unchanged.
            return null;
        }
        throw null;
    }

    /** Decodes an obfuscated string from the encoded tables into localArgument[0]. */
    private static void decodeText(int chunk, short shift, int lengthOffset, int lengthBase, byte mask, Object[] localArgument) {
        DecoderState state = new DecoderState();
        StringBuilder s = new StringBuilder();
        // key is the output length: lengthBase plus the unmasked shiftKey. Only when that sum is
        // -1 is the length read from a table entry instead.
        int key = lengthBase + (int) (shiftKey ^ 0x27f4af6aced378a0L);
        boolean skipRun = key == -1;
        if (skipRun) {
            int counter = altCounterB + 85;
            altCounter = counter % 128;
            byte[] encoding = encodedBytes;
            if (encoding != null) {
                int length = encoding.length;
                byte[] decoded = new byte[length];
                for (int position = 0; position < length; position++) {
                    decoded[position] = (byte) (int) (encoding[position] ^ 0x27f4af6aced378a0L);
                }
                encoding = decoded;
            }
            // The length entry sits at chunk plus the unmasked indexBase, and its value plus the
            // unmasked shiftKey gives the length. The byte table is used when it exists, otherwise
            // the short table.
            if (encoding == null) {
                key = (short) ((short) (int) (encodedShorts[(int) (indexBase ^ 0x27f4af6aced378a0L) + chunk] ^ 0x27f4af6aced378a0L)
                        + (int) (shiftKey ^ 0x27f4af6aced378a0L));
            } else {
                int byteCounter = altCounterB + 45;
                altCounter = byteCounter % 128;
                key = (byte) ((byte) (int) (encodedBytes[(int) (indexBase ^ 0x27f4af6aced378a0L) + chunk] ^ 0x27f4af6aced378a0L)
                        + (int) (shiftKey ^ 0x27f4af6aced378a0L));
            }
        }
        // A non-positive key leaves the builder empty, so the result is the empty string.
        if (key > 0) {
            // The run is read downward from index. When the length came from the table, index is
            // one higher so the run sits just after the length entry; with key 4, entries chunk+3,
            // chunk+2 and chunk+1 past the base are read.
            int index = chunk + key - 2 + (int) (indexBase ^ 0x27f4af6aced378a0L);
            int extra;
            if (skipRun) {
                int counter = altCounter + 121;
                altCounterB = counter % 128;
                extra = 1;
            } else {
                int counter = altCounterB + 35;
                altCounter = counter % 128;
                extra = 0;
            }
            state.index = index + extra;
            // The first character needs no table entry: it is the unmasked charBase plus
            // lengthOffset.
            s.append(state.current = (char) ((int) (charBase ^ 0x27f4af6aced378a0L) + lengthOffset));
            state.previous = state.current;
            byte[] encoding = encodedBytes;
            if (encoding != null) {
                int length = encoding.length;
                byte[] decoded = new byte[length];
                int counter = altCounterB + 41;
                altCounter = counter % 128;
                int position = 0;
                while (position < length) {
                    int loopCounter = altCounter + 57;
                    altCounterB = loopCounter % 128;
                    if (loopCounter % 2 != 0) {
                        decoded[position] = (byte) (int) (encoding[position] ^ 0x27f4af6aced378a0L);
                        position++;
                        continue;
                    }
                    decoded[position] = (byte) (int) (encoding[position] | 0x27f4af6aced378a0L);
                    position *= 0;
                }
                encoding = decoded;
            }
            boolean valueSource = encoding != null;
            state.count = 1;
            // Each further character is the previous one plus the table entry, shifted by shift
            // and XORed with mask, so the table stores differences. This yields key characters in
            // all: the first, plus key-1 from the table.
            while (state.count < key) {
                if (valueSource) {
                    byte value = (byte) (int) (encodedBytes[state.index--] ^ 0x27f4af6aced378a0L);
                    state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
                } else {
                    short value = (short) (int) (encodedShorts[state.index--] ^ 0x27f4af6aced378a0L);
                    state.current = (char) (state.previous + ((short) (value + shift) ^ mask));
                }
                s.append(state.current);
                state.previous = state.current;
                state.count++;
            }
        }
        // The result is passed back through the one-element array rather than returned, and
        // callers read and cast element 0.
        localArgument[0] = s.toString();
    }

    static void getDateOfExpiryCheckDigit() {
        // Assigns the masked offsets and the byte table that decodeText reads. The static
        // initializer calls it before anything else in the class runs.
        OtpTextView.shiftKey = -825001750;
        OtpTextView.charBase = -197770999;
        OtpTextView.encodedBytes = new byte[]{127, 23, -7, -10, 83, -75, -7, 0, 74, -66, -8, -15, 81, -65, -14, 74, -67, -15, 8, -4, 12, -4,
                73, -66, -8, -15, 81, -94, 22, -8, 3, -5, -16, -8, 86, -66, -9, 23, -7, -4, 25, 87, -104, -74, 84, 84,
                84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 82, 84, 84,
                84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 84, 93, 84, 84,
                84, 84, 84, 84, 84, 84, 84, -128};
        OtpTextView.indexBase = -961995234;
    }
}
