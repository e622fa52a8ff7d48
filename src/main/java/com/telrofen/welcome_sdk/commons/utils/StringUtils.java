package com.telrofen.welcome_sdk.commons.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.telrofen.welcome_sdk.R;

/**
 * Text helpers of the screens.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** The text's first word, or "" when it has none. */
    public static String getFirstWord(String text) {
        if (!isNotBlank(text)) {
            return "";
        }
        return text.trim().split("\\s+")[0];
    }

    /** The digits of a phone number, with its leading '+'. */
    public static String sanitizePhoneNumber(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }

    /** A CPF's digits, without its dots and dash. */
    public static String removeSpecialCharactersFromCPF(String cpf) {
        return cpf.replaceAll("[^0-9]", "");
    }

    /** The message followed by its highlighted part, which is bold and in the accent colour. */
    public static SpannableString getSpannableStringWithHighlightedSection(String message, String highlighted, Context context) {
        SpannableString text = new SpannableString(message + " " + highlighted);
        int start = message.length() + 1;
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.welcome_accent)), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
