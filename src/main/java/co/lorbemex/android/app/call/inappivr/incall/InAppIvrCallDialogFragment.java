/*
 * Shows the in-app IVR call as a dialog (title, agent name, avatar and menu path) and serves as
 * the view that InAppIvrCallPresenter drives. onCreate builds the presenter and a prepared
 * connectivity dialog. onCreateDialog inflates the layout and binds the view fields, and
 * onDestroyView clears them again. onResume and onPause forward to the presenter. The presenter's
 * UI callbacks return early when the fragment is not added and skip views that are null, so calls
 * that arrive after detach or before binding do nothing.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.BiometricsVerification;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.Company;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.GetInAppIvrCallArgs;
import co.lorbemex.android.InAppIvrCallRepository;
import co.lorbemex.android.InAppIvrCallView;
import co.lorbemex.android.InAppIvrCallPresenter;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.StringFormatter;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.CobrowseController;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.error.ConnectivityDialogFragment;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.commons.libs.graffiti.Graffiti;
import co.lorbemex.android.commons.libs.graffiti.misc.GraffitiChaining;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.ui.style.UjetStyle;
import co.lorbemex.android.ui.style.UjetViewStyler;
import co.lorbemex.android.ui.textview.AutoResizeTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InAppIvrCallDialogFragment extends BaseDialogFragment implements InAppIvrCallView {

    public static final Companion Companion = new Companion();

    /**
     * Created in onCreate and reused for every show and refresh, so it stays null if onCreate
     * returned early without an activity.
     */
    public ConnectivityDialogFragment connectivityDialog;

    /**
     * These view references are set in onCreateDialog and cleared in onDestroyView. Setters check
     * them for null instead of assuming they are bound.
     */
    public LinearLayout agentLayout;
    public CircleImageView agentAvatar;
    public AutoResizeTextView agentName;
    public AutoResizeTextView menuPath;

    /**
     * Null when onCreate ran without a host activity, which is why the lifecycle forwards below
     * check it first.
     */
    public InAppIvrCallPresenter presenter;

    @Keep
    public InAppIvrCallDialogFragment() {}

    @Override
    public final void openCsat() {
        // The activity is finished before the CSAT screen starts, and that same finishing activity
        // is used as the launch context. The call screen therefore leaves the back stack while
        // CSAT opens.
        FragmentActivity hostActivity = getActivity();

        if (hostActivity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        hostActivity.finish();
        UjetCsatActivity.launcher.start(hostActivity);
    }

    @Override
    public final void exitCall() {
        FragmentActivity hostActivity = getActivity();

        // Without an activity there is nothing for ActivityHelper to exit, so only this dialog is
        // dismissed.
        if (hostActivity == null) {
            dismiss();
            return;
        }

        ActivityHelper.onExit(hostActivity);
    }

    @Override
    public final void finishIfAttached() {
        if (!isAdded()) {
            return;
        }

        FragmentActivity hostActivity = getActivity();

        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    @Override
    public final void retryConnection() {
        // The guard also covers a null connectivityDialog, which happens when onCreate returned
        // before creating it.
        if (getActivity() == null || !isAdded() || connectivityDialog == null) {
            return;
        }

        FragmentManager fm = getParentFragmentManager();

        ConnectivityDialogFragment d = connectivityDialog;
        d.refresh(fm);
    }

    @Override
    public final void showConnectivityDialog() {
        if (getActivity() == null || !isAdded() || connectivityDialog == null) {
            return;
        }

        FragmentManager fm = getParentFragmentManager();

        ConnectivityDialogFragment d = connectivityDialog;
        // The dialog is shown in the parent manager, which is the manager this dialog lives in,
        // under a fixed tag.
        d.show(fm, "Connectivity Dialog Fragment");
    }

    @Override
    public final void verifyBiometrics(BiometricsVerification biometricsVerification) {
        if (!isAdded()) {
            return;
        }

        // Uses the same parent manager that getHostFragmentManager returns.
        SmartActionManager.INSTANCE.showBiometrics(biometricsVerification, getHostFragmentManager(), false);
    }

    @Override
    public final void setAgentName(String agentName) {
        if (!isAdded()) {
            return;
        }

        if (this.agentName != null) {
            this.agentName.setText(agentName);
        }
    }

    @Override
    public final void setMenuPath(String menuPath) {
        if (!isAdded()) {
            return;
        }

        if (this.menuPath != null) {
            this.menuPath.setText(menuPath);
        }
    }

    @Override
    public final void setAgentVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }

        if (agentLayout != null) {
            agentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void loadAvatar(String url) {
        if (!isAdded()) {
            return;
        }

        // The image request is always built, but it is only delivered into the avatar view when
        // that view was bound in onCreateDialog.
        GraffitiChaining targetedImage = Graffiti.Companion.with(getActivity()).from(url);

        if (this.agentAvatar != null) {
            targetedImage.into(agentAvatar);
        }
    }

    @Override
    public final FragmentManager getHostFragmentManager() {
        return getParentFragmentManager();
    }

    @Override
    public final CobrowseController getIvrHost() {
        // Returns null when detached, so callers must handle a missing controller.
        FragmentActivity hostActivity = getActivity();

        if (hostActivity == null) {
            return null;
        }

        return UjetProviders.provideCobrowseController(hostActivity, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity hostActivity = getActivity();

        if (hostActivity == null) {
            return;
        }

        // This fragment is passed both to the biometrics helper and to the presenter as its view.
        // The presenter is therefore created before any view exists and must tolerate unbound
        // views.
        BiometricsVerification biometrics = new BiometricsVerification(hostActivity, this);
        LocalRepository localRepository = LocalRepository.getInstance(hostActivity, UjetProviders.provideConfiguration());
        UseCaseHandler useCaseHandler = UjetProviders.provideUseCaseHandler();

        InAppIvrCallRepository callArgsSource = UjetProviders.provideInAppIvrCallRepository(hostActivity);
        GetInAppIvrCallArgs getInAppIvrCallArgs = new GetInAppIvrCallArgs(callArgsSource);

        presenter = new InAppIvrCallPresenter(
                hostActivity, biometrics, localRepository, this, useCaseHandler, getInAppIvrCallArgs);

        // The message and button text travel to the connectivity dialog as arguments under the
        // keys "dialog_message" and "button_text".
        String connectionLostMessage = getString(R.string.ujet_call_network_connection_lost);
        String okText = getString(R.string.ujet_common_ok);
        ConnectivityDialogFragment dialogFragment = new ConnectivityDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("dialog_message", connectionLostMessage);
        arguments.putString("button_text", okText);
        dialogFragment.setArguments(arguments);
        connectivityDialog = dialogFragment;
        // The dialog's button closes the connectivity dialog again
        dialogFragment.setDismissCallback(new Function0() {
            @Override
            public final Object invoke() {
                ConnectivityDialogFragment dialog = InAppIvrCallDialogFragment.this.connectivityDialog;
                if (dialog != null) {
                    dialog.refresh(InAppIvrCallDialogFragment.this.getParentFragmentManager());
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = dialogBuilder();
        Context context = getContext();
        // The title is chosen in this order: the company stored in LocalRepository, then the
        // configured companyName. When there is no context, or the name is null or empty, the
        // plain support-call string is used with no company prefix.
        String title;

        if (context == null) {
            title = getString(R.string.ujet_ivr_call_support_call);
        } else {
            Company companyInstance = LocalRepository.getInstance(context, UjetProviders.provideConfiguration()).getCompany();
            String company;

            if (companyInstance != null) {
                company = companyInstance.getName();
            } else {
                company = UjetProviders.provideConfiguration().companyName;
            }

            if (TextUtils.isEmpty(company)) {
                title = getString(R.string.ujet_ivr_call_support_call);
            } else {
                // Title shaped as "[company] support call"
                title = StringFormatter.format(new Object[]{company, getString(R.string.ujet_ivr_call_support_call)}, 2, "[%s] %s", "format(format, *args)");
            }
        }

        builder.title = title;
        builder.layoutResId = R.layout.ujet_dialog_ivr_call;
        builder.height = WindowManager.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;
        // Views are looked up on the built dialog immediately, which relies on build() having
        // already set the content layout.
        Dialog dialog = builder.setCancelable(true).build();

        agentLayout = (LinearLayout) dialog.findViewById(R.id.agent);
        agentName = agentLayout != null ? (AutoResizeTextView) agentLayout.findViewById(R.id.agent_name) : null;

        UjetStyle style = ujetStyle();

        // When the agent name view is missing, the avatar and menu path are never bound. They stay
        // null, so their setters do nothing.
        if (agentName == null) {
            return dialog;
        }

        UjetViewStyler.styleSecondaryText(style, agentName);

        View agentAvatar = agentLayout != null ? (FrameLayout) agentLayout.findViewById(R.id.agent_avatar) : null;
        this.agentAvatar = agentAvatar != null ? (CircleImageView) agentAvatar.findViewById(R.id.agent_avatar_image) : null;

        // With a style-supplied default avatar, the background and current image are cleared first
        // so that only the default drawable shows until loadAvatar replaces it.
        if (ujetStyle().getDefaultAvatar() != null) {
            ImageView imageView = this.agentAvatar;

            if (imageView != null) {
                imageView.setBackground(null);
            }

            CircleImageView circleImageView = this.agentAvatar;

            if (circleImageView != null) {
                circleImageView.setImageResource(android.R.color.transparent);
            }

            CircleImageView circleImageView1 = this.agentAvatar;

            if (circleImageView1 != null) {
                circleImageView1.setImageDrawable(ujetStyle().getDefaultAvatar());
            }
        }

        menuPath = (AutoResizeTextView) dialog.findViewById(R.id.menu_path);
        style = ujetStyle();

        if (menuPath != null) {
            UjetViewStyler.styleSecondaryText(style, menuPath);
        }

        return dialog;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Dropping the references makes later presenter callbacks no-ops through their null checks
        // instead of touching a destroyed view.
        agentLayout = null;
        agentAvatar = null;
        agentName = null;
        menuPath = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.resume();
        }
    }

    public static final class Companion {}

    @Override
    public final boolean isViewAttached() {
        // The presenter's attachment check is answered by whether the fragment is added.
        return isAdded();
    }
}
