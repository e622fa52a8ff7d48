/*
 * Builds the Dialog of a BaseDialogFragment from public fields that hold defaults and can be
 * changed directly or through the chained setters. build creates the dialog with theme and no
 * title bar, fills it from customView or else layoutResId, and styles the first view of its
 * content frame. It then sizes and places the window, fills the R.id.title and R.id.description
 * views when the layout has them, and sets back-key and cancel handling on both the dialog and the
 * fragment. Last, it hands the finished dialog to the fragment's onDialogBuilt.
 */
package co.lorbemex.android;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import co.lorbemex.android.ui.style.UjetViewStyler;

/**
 * Builds a dialog of a BaseDialogFragment from a layout: its title (the layout's R.id.title view),
 * size, gravity and whether it can be cancelled.
 */
public class DialogBuilder {
    /**
     * Used only when customView is null.
     */
    public int layoutResId;
    /** Shown instead of the layout when set. */
    public View customView;
    public boolean dimWhenShowing = true;
    public String title;
    /** Shown in the layout's R.id.description view, when given. */
    public String description;
    public int gravity = Gravity.CENTER;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean cancelable = true;
    /**
     * Applies only while cancelable is also true.
     */
    public boolean canceledOnTouchOutside = true;
    public int theme = R.style.Theme_Ujet_Dialog;

    private final BaseDialogFragment fragment;

    public DialogBuilder(BaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    public DialogBuilder setTitle(@StringRes int titleResId) {
        // Reads through the fragment's resources, so the fragment must be attached to a context.
        title = fragment.getString(titleResId);
        return this;
    }

    public DialogBuilder setDescription(@StringRes int descriptionResId) {
        description = fragment.getString(descriptionResId);
        return this;
    }

    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Dialog build() {
        // requireContext throws if the fragment isn't attached, so build must run while it is.
        Dialog dialog = new Dialog(fragment.requireContext(), theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (customView != null) {
            dialog.setContentView(customView);
        } else {
            dialog.setContentView(layoutResId);
        }
        // The first child of the content frame is the root of the inflated layout or the
        // customView.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            UjetViewStyler.styleDialogBackground(fragment.ujetStyle(), content.getChildAt(0));
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
            window.setGravity(gravity);
            if (!dimWhenShowing) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        TextView titleView = dialog.findViewById(R.id.title);
        if (titleView != null) {
            UjetViewStyler.overrideTypeface(fragment.ujetStyle(), titleView);
            UjetViewStyler.stylePrimaryText(fragment.ujetStyle(), titleView);
            titleView.setText(title);
            // A null or empty title hides the title view instead of leaving an empty gap.
            titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        }
        TextView descriptionView = dialog.findViewById(R.id.description);
        // With no description, the view keeps the visibility the layout gave it.
        if (descriptionView != null && description != null && !description.isEmpty()) {
            UjetViewStyler.overrideTypeface(fragment.ujetStyle(), descriptionView);
            UjetViewStyler.styleSecondaryText(fragment.ujetStyle(), descriptionView);
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }
        // The back key of a dialog that can't be cancelled goes to the fragment.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Both the down and the up of back are consumed, but only the up reaches
            // onBackPressed, so one press makes one call.
            boolean handled = !cancelable && keyCode == KeyEvent.KEYCODE_BACK;
            if (handled && event.getAction() == KeyEvent.ACTION_UP) {
                fragment.onBackPressed();
            }
            return handled;
        });
        dialog.setCancelable(cancelable);
        // For example, cancelable false turns off outside touches even when canceledOnTouchOutside
        // is true.
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        // Also set on the fragment, since a DialogFragment applies its own cancelable flag to its
        // dialog and would otherwise override it.
        fragment.setCancelable(cancelable);
        fragment.onDialogBuilt(dialog);
        return dialog;
    }
}
