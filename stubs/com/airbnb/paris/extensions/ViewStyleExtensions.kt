// Stands in for Paris (com.airbnb.paris, styling views by style id; not served): a small replacement of its
// style(...) extension that applies the style resource's attributes to the view.
package com.airbnb.paris.extensions

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes

/**
 * Only these attributes are read, and anything else a style sets is ignored here. Paris itself
 * applies the much wider set of view, text and image attributes it supports.
 */
private val VIEW_ATTRS = intArrayOf(
    android.R.attr.background, android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
    android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.minHeight, android.R.attr.minWidth,
    android.R.attr.alpha, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textSize,
    android.R.attr.gravity, android.R.attr.maxLines, android.R.attr.textAllCaps, android.R.attr.src,
).sortedArray()

/** Applies the attributes that [styleRes] sets; those it leaves out keep the view's values. */
fun View.style(@StyleRes styleRes: Int) {
    val a = context.obtainStyledAttributes(styleRes, VIEW_ATTRS)
    fun index(attr: Int) = VIEW_ATTRS.indexOf(attr)
    fun has(attr: Int) = a.hasValue(index(attr))
    fun px(attr: Int, default: Int) = a.getDimensionPixelSize(index(attr), default)
    try {
        if (has(android.R.attr.background)) background = a.getDrawable(index(android.R.attr.background))
        val padding = px(android.R.attr.padding, -1)
        setPadding(
            px(android.R.attr.paddingLeft, if (padding >= 0) padding else paddingLeft),
            px(android.R.attr.paddingTop, if (padding >= 0) padding else paddingTop),
            px(android.R.attr.paddingRight, if (padding >= 0) padding else paddingRight),
            px(android.R.attr.paddingBottom, if (padding >= 0) padding else paddingBottom),
        )
        if (has(android.R.attr.minHeight)) minimumHeight = px(android.R.attr.minHeight, 0)
        if (has(android.R.attr.minWidth)) minimumWidth = px(android.R.attr.minWidth, 0)
        if (has(android.R.attr.alpha)) alpha = a.getFloat(index(android.R.attr.alpha), 1f)
        if (this is TextView) {
            a.getColorStateList(index(android.R.attr.textColor))?.let { setTextColor(it) }
            a.getColorStateList(index(android.R.attr.textColorHint))?.let { setHintTextColor(it) }
            if (has(android.R.attr.textSize)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, px(android.R.attr.textSize, 0).toFloat())
            }
            if (has(android.R.attr.gravity)) gravity = a.getInt(index(android.R.attr.gravity), gravity)
            if (has(android.R.attr.maxLines)) maxLines = a.getInt(index(android.R.attr.maxLines), maxLines)
            if (has(android.R.attr.textAllCaps)) isAllCaps = a.getBoolean(index(android.R.attr.textAllCaps), false)
        }
        if (this is ImageView && has(android.R.attr.src)) setImageDrawable(a.getDrawable(index(android.R.attr.src)))
    } finally {
        a.recycle()
    }
}
