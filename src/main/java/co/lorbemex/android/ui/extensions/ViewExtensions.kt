/*
 * Sets visibility to one of two caller-supplied values, chosen by isVisible.
 */
package co.lorbemex.android.ui.extensions

import android.view.View

fun View.setVisibility(isVisible: Boolean,
                       visibleValue: Int,
                       hiddenValue: Int) {
    this.visibility =
            if (isVisible) visibleValue
            else hiddenValue
}
