/*
 * Shows a dialog that offers alternatives to waiting on a held call: email, scheduled call, phone
 * and voicemail channels, plus a stay-on-hold button. onCreate builds a CallDeflectionPresenter
 * from the fragment arguments, onCreateDialog inflates and styles the views, and onResume starts
 * the presenter, which drives the view through the CallDeflectionView methods. Each channel row
 * starts hidden and is registered in channelViews by its layout id; updateChannel later fills it
 * in, shows it and attaches its click handler. A channel click dismisses the dialog and posts the
 * chosen type and data as a fragment result under the request key taken from the arguments.
 */
package co.lorbemex.android.app.call.deflection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.CallDeflectionView;
import co.lorbemex.android.CallDeflectionPresenter;
import co.lorbemex.android.DeflectionType;
import co.lorbemex.android.ui.style.UjetStyle;
import co.lorbemex.android.ui.style.UjetViewStyler;
import co.lorbemex.android.ui.util.DesignUtil;
import co.lorbemex.android.BaseDialogFragment;

import kotlin.TuplesKt;
import kotlin.Unit;

public final class CallDeflectionDialogFragment extends BaseDialogFragment implements CallDeflectionView {

    /**
     * Holds the row layout and its name and description text views for one channel, so that
     * updateChannel can reach them by id.
     */
    public static final class ChannelViews {

        public RelativeLayout layout;

        public TextView name;

        public TextView description;

    }

    public static final class Companion {}

    public static final Companion COMPANION = new Companion();

    /**
     * Null until onCreate has both a context and arguments; every caller checks for null, so
     * clicks and onResume do nothing without it.
     */
    public CallDeflectionPresenter presenter;

    /**
     * Keyed by the channel layout id passed to setupChannel, such as R.id.channel_email; cleared
     * in onDestroyView.
     */
    public final SparseArray<ChannelViews> channelViews = new SparseArray<>();

    @Keep
    public CallDeflectionDialogFragment() {}

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The dialog cannot be cancelled by back or by an outside touch, so it closes only through
        // dismiss calls made from this class or the presenter.
        DialogBuilder builder = dialogBuilder();
        builder.layoutResId = R.layout.ujet_dialog_call_deflection;
        DialogBuilder titledBuilder = builder.setTitle(R.string.ujet_call_delay_deflection_title);
        titledBuilder.gravity = Gravity.CENTER;
        DialogBuilder configuredBuilder = titledBuilder.setCancelable(false);
        configuredBuilder.canceledOnTouchOutside = false;
        Dialog dialog = configuredBuilder.build();

        TextView description = dialog.findViewById(R.id.description);
        UjetStyle style = ujetStyle();
        UjetViewStyler.overrideTypeface(style, description);
        UjetViewStyler.styleSecondaryText(ujetStyle(), description);

        // Each channel row is hidden here and appears only once updateChannel is called for its
        // id.
        setupChannel(dialog, R.id.channel_email, R.drawable.ujet_ic_email);
        setupChannel(dialog, R.id.channel_scheduled_call, R.drawable.ujet_ic_scheduled);
        setupChannel(dialog, R.id.channel_phone, R.drawable.ujet_ic_call_now);
        setupChannel(dialog, R.id.channel_voicemail, R.drawable.ujet_ic_voicemail);
        setupStayOnHold(dialog);

        return dialog;
    }

    /**
     * Styles one channel row and records its views; it returns before changing anything if the
     * fragment has no activity or is not added.
     */
    public final void setupChannel(Dialog dialog, int channelId, int iconResId) {
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        RelativeLayout channelLayout = dialog.findViewById(channelId);
        // Hidden until updateChannel makes it visible, so channels the presenter never reports
        // stay out of view.
        channelLayout.setVisibility(View.GONE);
        channelLayout.setBackground(createButtonBackground());
        Drawable channelIcon = null;
        Context context = getContext();
        if (context == null) {
            // Returning here leaves the row hidden and unregistered, so later updateChannel calls
            // for this id have no effect.
            return;
        }
        Drawable clearIcon = ContextCompat.getDrawable(context, iconResId);
        ImageView iconView = channelLayout.findViewById(R.id.channel_icon);
        if (clearIcon != null) {
            FragmentActivity hostActivity = getActivity();
            if (hostActivity != null) {
                if (isAdded()) {
                    Drawable unselectedIcon = null;
                    // Two drawables are made from the icon's constant state, and only the copy
                    // used for the pressed and focused states gets the white tint; if there is no
                    // constant state, both entries are null.
                    Drawable.ConstantState state = clearIcon.getConstantState();
                    if (state != null) {
                        unselectedIcon = state.newDrawable();
                    }
                    Drawable selectedIcon = null;
                    state = clearIcon.getConstantState();
                    if (state != null) {
                        selectedIcon = state.newDrawable();
                    }
                    if (selectedIcon != null) {
                        selectedIcon.setColorFilter(new PorterDuffColorFilter(
                                DesignUtil.getColor(hostActivity, R.color.ujet_white),
                                PorterDuff.Mode.SRC_ATOP));
                    }
                    // A StateListDrawable uses the first state that matches, so pressed and
                    // focused are listed before enabled to win over the plain icon.
                    StateListDrawable res = new StateListDrawable();
                    res.addState(new int[]{android.R.attr.state_pressed}, selectedIcon);
                    res.addState(new int[]{android.R.attr.state_focused}, selectedIcon);
                    res.addState(new int[]{android.R.attr.state_enabled}, unselectedIcon);
                    channelIcon = res;
                }
            }
        }
        // When the icon resource is missing or the fragment has detached, channelIcon is still
        // null and the icon view is cleared.
        iconView.setImageDrawable(channelIcon);

        ChannelViews views = new ChannelViews();
        views.layout = channelLayout;
        views.name = channelLayout.findViewById(R.id.channel_name);
        if (views.name != null) {
            // The name text uses a color state list built from the style's primary color and
            // white, matching the row background built by createButtonBackground.
            views.name.setTextColor(
                    DesignUtil.getColorStateList(
                            ujetStyle().getColorPrimary(),
                            DesignUtil.getColor(
                                    activity.getApplicationContext(),
                                    R.color.ujet_white)));
        }
        views.description = channelLayout.findViewById(R.id.channel_description);
        if (views.description != null) {
            views.description.setTextColor(
                    DesignUtil.getColorStateList(
                            ujetStyle().getTextTertiaryColor(),
                            DesignUtil.getColor(
                                    activity.getApplicationContext(),
                                    R.color.ujet_white)));
        }

        channelViews.put(channelId, views);
    }

    public final void setupStayOnHold(Dialog dialog) {
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        FrameLayout stayOnHold = dialog.findViewById(R.id.stay_on_hold);
        stayOnHold.setBackground(createButtonBackground());
        // Goes to the same presenter call as onCancelled, so this button and a cancel event take
        // the same path.
        stayOnHold.setOnClickListener(v -> onStayOnHoldClicked(this, v));

        TextView name = stayOnHold.findViewById(R.id.channel_name);
        name.setTextColor(
                DesignUtil.getColorStateList(
                        ujetStyle().getColorPrimary(),
                        DesignUtil.getColor(
                                activity.getApplicationContext(),
                                R.color.ujet_white)));
    }

    /**
     * Looks up the row registered under channelId; if none is registered, such as after
     * onDestroyView, each step is skipped.
     */
    @Override
    public final void updateChannel(int channelId, String title, String description,
                                    DeflectionType deflectionType) {
        ChannelViews views = channelViews.get(channelId);
        if (views != null && views.layout != null) {
            views.layout.setOnClickListener(v ->
                    onChannelClicked(this, deflectionType, v));
        }

        View layout = views != null ? views.layout : null;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        // An empty or null title hides the name view rather than showing a blank line; for
        // example, a title of "" sets it to GONE.
        if (title == null || title.length() == 0) {
            View name = views != null ? views.name : null;
            if (name != null) {
                name.setVisibility(View.GONE);
            }
        } else {
            if (views != null && views.name != null) {
                views.name.setText(title);
            }
            View name = views != null ? views.name : null;
            if (name != null) {
                name.setVisibility(View.VISIBLE);
            }
        }
        if (description == null || description.length() == 0) {
            View desc = views != null ? views.description : null;
            if (desc != null) {
                desc.setVisibility(View.GONE);
            }
        } else {
            if (views != null && views.description != null) {
                views.description.setText(description);
            }
            View desc = views != null ? views.description : null;
            if (desc != null) {
                desc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a rounded background with the style's primary color as the stroke: one drawable
     * filled with the background color and one filled with the primary color, passed to the state
     * list in that order.
     */
    public final StateListDrawable createButtonBackground() {
        int backgroundColor = ujetStyle().getPrimaryBackgroundColor();
        int strokeColor = ujetStyle().getColorPrimary();
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.ujet_channel_button_stroke);
        FragmentActivity activity = getActivity();
        // The radius in dp is converted to pixels and cut to a whole number; without an activity
        // the corners are square.
        float buttonRadius = activity != null ? (int) DesignUtil.dpToPx(
                activity, ujetStyle().getButtonRadius()) : 0;

        Drawable backgroundUnselected = DesignUtil.createRoundedRectangleDrawable(
                backgroundColor, strokeColor, strokeWidth, buttonRadius);
        Drawable backgroundSelected = DesignUtil.createRoundedRectangleDrawable(
                strokeColor, strokeColor, strokeWidth, buttonRadius);

        return DesignUtil.getStateListDrawable(
                backgroundUnselected,
                backgroundSelected);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views so updateChannel cannot touch them once the
        // view is recreated.
        channelViews.clear();
    }

    @Override
    public final void sendResult(int id, DeflectionType type, String data) {
        String requestKey;
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestKey = bundle.getString("args_request_key", null);
        } else {
            requestKey = null;
        }
        int requestCode;
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            requestCode = bundle1.getInt("args_request_code", Integer.MIN_VALUE);
        } else {
            requestCode = Integer.MIN_VALUE;
        }
        Bundle res = BundleKt.bundleOf(
                TuplesKt.to("deflection_menu", id),
                TuplesKt.to("deflection_type", type.name()),
                TuplesKt.to("deflection_data", data),
                TuplesKt.to("request_code", requestCode),
                TuplesKt.to("result_code", Activity.RESULT_OK)
        );
        // Without a request key in the arguments the result is built but never delivered.
        if (requestKey != null) {
            getParentFragmentManager().setFragmentResult(requestKey, res);
        }
    }

    @Override
    public final void dismissView() {
        dismiss();
    }

    @Override
    public final void onCancelled() {
        // Cancelling is treated as choosing to stay on hold.
        CallDeflectionPresenter presenter1 = presenter;
        if (presenter1 != null) {
            presenter1.stayOnHold();
        }
    }

    @Override
    public final boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public final void onResume() {
        super.onResume();
        CallDeflectionPresenter presenter1 = presenter;
        if (presenter1 != null) {
            presenter1.start();
        }
    }

    public static final void onStayOnHoldClicked(CallDeflectionDialogFragment fragment, View view) {
        CallDeflectionPresenter presenter1 = fragment.presenter;
        if (presenter1 != null) {
            presenter1.stayOnHold();
        }
    }

    public static final void onChannelClicked(
            CallDeflectionDialogFragment fragment, DeflectionType deflectionType, View view) {

        CallDeflectionPresenter presenter1 = fragment.presenter;
        if (presenter1 != null) {
            // The data sent depends on the channel: PHONE sends the phone number from the
            // presenter's CallDeflection, VOICEMAIL sends a fixed marker string, and any other
            // type sends null.
            String pt = null;
            if (deflectionType == DeflectionType.PHONE) {
                CallDeflection deflection = presenter1.callDeflection;
                if (deflection != null) {
                    pt = deflection.getPhoneNumber();
                }
            } else if (deflectionType == DeflectionType.VOICEMAIL) {
                pt = "over_capacity_deflection";
            }
            // The dialog is dismissed before the result is sent, and only while the fragment is
            // still added, so a late click after detaching does nothing.
            if (presenter1.view.isViewAdded()) {
                presenter1.view.dismissView();
                presenter1.view.sendResult(presenter1.menuId, deflectionType, pt);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stays null when the fragment was created without arguments
        Unit unit = null;
        // With no activity the method returns before it reads the arguments, leaving presenter
        // null without dismissing the dialog.
        Context activity = getActivity();
        Context context = activity != null ? activity.getApplicationContext() : null;
        if (context == null) {
            return;
        }
        int menuId = Integer.MIN_VALUE;
        Parcelable param = null;
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            // A missing "args_menu_id" leaves menuId as Integer.MIN_VALUE; the deflections
            // Parcelable may also be null and is cast to CallDeflection as is.
            menuId = bundle1.getInt("args_menu_id", Integer.MIN_VALUE);
            param = bundle1.getParcelable("args_deflections");
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            Logger2.warn("CallDeflectionDialogFragment must have an argument");
            dismiss();
            return;
        }
        presenter = new CallDeflectionPresenter(context, menuId, (CallDeflection) param, this);
    }
}
