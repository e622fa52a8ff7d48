/*
 * Both layout passes share one routine, place. onMeasure runs it to measure the children and learn
 * the content height and widest row. onLayout runs it again with the same wrapping rule to
 * position them, so rows break in the same places as long as layout gets the width that measuring
 * used. contentWidth is state left by the last run of place, and onMeasure reads it right after
 * measuring. place casts each child's params to this class's margin params, and the check and
 * generate overrides keep every child's params of that type.
 */
package co.lorbemex.android.libs.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, and starts a new row when the next child does not
 * fit the width.
 */
public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width of the widest row, found by the last measure. */
    private int contentWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, rows never wrap; otherwise padding comes off the spec's size, e.g.
        // 400 with 16 padding on each side leaves 368 for content.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = place(maxWidth, false, widthMeasureSpec, heightMeasureSpec);
        // Only bottom padding is added because place already starts y at the top padding.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        place(right - left - getPaddingLeft() - getPaddingRight(), true, 0, 0);
    }

    /** Measures or lays out the children row by row; returns the bottom of the last row. */
    private int place(int maxWidth, boolean layout, int widthMeasureSpec, int heightMeasureSpec) {
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (!layout) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            // The x > 0 test keeps a row's first child on that row even when it is wider than
            // maxWidth. E.g. with maxWidth 300 and children 120 wide, the third starts at x 240
            // and would end at 360, so it begins a new row, lower by the tallest height of the row
            // before.
            if (x > 0 && x + childWidth > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int childLeft = getPaddingLeft() + x + params.leftMargin;
                int childTop = y + params.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
            x += childWidth;
            contentWidth = Math.max(contentWidth, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        return y + rowHeight;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    /** A child's size and margins. */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
