/*
 * Builds, in code, a row with an icon followed by a message whose text has one highlighted
 * section. Both children are created in the constructor and placed with constraints against each
 * other and the parent. The two-argument constructor, used when inflating from XML, goes through a
 * private constructor that decides whether to keep the attributes.
 */
package com.telrofen.welcome_sdk.commons.ui;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.telrofen.welcome_sdk.DimenRes;
import com.telrofen.welcome_sdk.DrawableResIds;
import com.telrofen.welcome_sdk.StringResIds;
import com.telrofen.welcome_sdk.StyleIds;
import com.telrofen.welcome_sdk.commons.utils.LayoutUtils;
import com.telrofen.welcome_sdk.commons.utils.StringUtils;
import com.telrofen.welcome_sdk.views.IncodeTextView;

public final class DataProtectedView extends ConstraintLayout {

    private final ImageView icon;
    private final IncodeTextView messageView;

    @SuppressWarnings("SameParameterValue")
    private DataProtectedView(Context context, AttributeSet attrs, int i, byte b) {
        // With i = 4 from the two-argument constructor, 4 & 2 is 0, so attrs is kept; the style
        // attribute passed on is 0.
        this(context, (i & 2) != 0 ? null : attrs, 0);
    }

    /**
     * The explanatory text and the highlighted part are passed to StringUtils in that order, and
     * the styled result becomes the message.
     */
    private static SpannableString buildMessage(Context context) {
        String lastPart = context.getString(StringResIds.dataProtectedHighlightedPart);
        String explanatoryPart = context.getString(StringResIds.dataProtectedMessage);
        return StringUtils.getSpannableStringWithHighlightedSection(explanatoryPart, lastPart, context);
    }

    public DataProtectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.icon = new ImageView(context);
        // Ids must exist before any constraint refers to them; the message id is set before the
        // icon's endToStart uses it.
        icon.setId(View.generateViewId());

        this.messageView = new IncodeTextView(context);
        messageView.setId(View.generateViewId());

        int sidePaddingValue = context.getResources().getDimensionPixelSize(DimenRes.dataProtectedSideMargin);
        // 10 dp in pixels, used as the gap on both sides of the text.
        int betweenIconsAndText = (int) LayoutUtils.convertDpToPx(context, 10.0f);

        ConstraintLayout.LayoutParams iconLayoutParams = new ConstraintLayout.LayoutParams(-2, -2);
        iconLayoutParams.setMarginStart(sidePaddingValue);
        // Chain style 2 is packed: icon and message are linked both ways and sit together, centred
        // as one group between the parent edges.
        iconLayoutParams.horizontalChainStyle = 2;
        iconLayoutParams.startToStart = 0;
        iconLayoutParams.endToStart = messageView.getId();
        icon.setAdjustViewBounds(true);
        icon.setImageResource(DrawableResIds.dataProtectedIcon);
        icon.setContentDescription(null);
        // Value 2 marks the icon as not important for accessibility, so together with the null
        // description screen readers skip it and read only the message.
        icon.setImportantForAccessibility(2);
        addView(icon, iconLayoutParams);

        ConstraintLayout.LayoutParams messageLayoutParams = new ConstraintLayout.LayoutParams(-2, -2);
        messageLayoutParams.setMarginEnd(sidePaddingValue);
        messageLayoutParams.startToEnd = icon.getId();
        messageLayoutParams.endToEnd = 0;
        // Top and bottom tied to the icon centre the message vertically on it.
        messageLayoutParams.topToTop = icon.getId();
        messageLayoutParams.bottomToBottom = icon.getId();

        TextViewCompat.setTextAppearance(messageView, StyleIds.dataProtectedTextAppearance);
        // Relative padding puts the gap at the start and end of the text in both LTR and RTL
        // layouts.
        messageView.setPaddingRelative(betweenIconsAndText, 0, betweenIconsAndText, 0);
        messageView.setText(buildMessage(context));
        addView(messageView, messageLayoutParams);
    }

    public DataProtectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 4, (byte) 0);
    }
}
