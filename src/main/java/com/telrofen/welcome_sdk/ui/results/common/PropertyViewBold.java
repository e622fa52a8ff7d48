/*
 * Compound row that inflates a bound layout into itself, takes its label from a styled attribute,
 * and shows a value text whose colour comes from a ResultsStatus.
 */
package com.telrofen.welcome_sdk.ui.results.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.telrofen.welcome_sdk.LayoutIds;
import com.telrofen.welcome_sdk.StyleableAttrs;
import com.telrofen.welcome_sdk.data.remote.beans.ResultsStatus;

import binding.PropertyViewBoldBinding;

public class PropertyViewBold extends LinearLayout
{

    private PropertyViewBoldBinding binding;
    private String text;
    private ResultsStatus status;

    public PropertyViewBold(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PropertyViewBold(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs)
    {
        binding = PropertyViewBoldBinding.bind(LinearLayout.inflate(getContext(), LayoutIds.propertyViewBold, this));

        if (attrs != null)
        {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.propertyViewBold, 0, 0);

            // Zero means the attribute is absent, leaving the label as inflated.
            int resId = typedArray.getResourceId(StyleableAttrs.propertyViewBoldLabel, 0);
            if (resId != 0)
            {
                binding.label.setText(resId);
            }
            // Required after obtainStyledAttributes so the TypedArray goes back to the pool.
            typedArray.recycle();
        }
    }

    private void applyStatus()
    {
        // With no status the text colour is left as it was, so a colour set by an earlier status
        // persists.
        if (status != null)
        {
            binding.value.setTextColor(ContextCompat.getColor(getContext(), status.getColorResId()));
        }
        binding.value.setText(text);
    }

    /**
     * Null is ignored; otherwise the text changes while the stored status, and its colour, are
     * kept.
     */
    public void setValue(String value)
    {
        if (value == null)
        {
            return;
        }
        this.text = value;
        applyStatus();
    }

    public void setValue(Pair<String, ResultsStatus> statusPair)
    {
        if (statusPair == null)
        {
            return;
        }

        // Each half is taken as it is: a null second keeps the previous colour, while a null first
        // clears the shown text.
        this.text = statusPair.first;
        this.status = statusPair.second;

        applyStatus();
    }

}
