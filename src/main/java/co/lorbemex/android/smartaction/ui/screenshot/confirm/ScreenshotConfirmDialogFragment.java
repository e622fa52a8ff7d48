/*
 * Asks the user to confirm the screenshot step of a smart action, with a cancel button and a
 * take-screenshot button. A ConfirmPresenter is created in onCreate, and the button handlers and
 * the back press act only when it exists, reaching the UI through the presenter's view. Cancel and
 * back both cancel the "photo" smart action in SmartActionManager. While the fragment is attached
 * they also dismiss with shouldReport true, which clears the ongoing smart action in
 * LocalRepository. Taking a screenshot instead marks the ongoing action as awaiting the screenshot
 * preview, dismisses without clearing it, finishes the host activity and then lets
 * SmartActionManager continue the action.
 */
package co.lorbemex.android.smartaction.ui.screenshot.confirm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.ConfirmDialogView;
import co.lorbemex.android.ConfirmPresenter;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;

public final class ScreenshotConfirmDialogFragment extends BaseDialogFragment implements ConfirmDialogView {

	public ConfirmPresenter presenter;

	public static final Companion Companion = new Companion();

	public static final class Companion {
	}

	@Keep
	public ScreenshotConfirmDialogFragment() {
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		DialogBuilder builder = dialogBuilder();
		// The cancel, icon and take-screenshot views looked up below are read from this layout, so
		// each id must exist in it for the styling and listener calls to work.
		builder.layoutResId = R.layout.ujet_dialog_screenshot_confirm_full;
		DialogBuilder titledBuilder = builder
				.setTitle(R.string.ujet_screenshot_title)
				.setDescription(R.string.ujet_screenshot_description);
		titledBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		titledBuilder.gravity = Gravity.CENTER;
		Dialog dialog = titledBuilder
				.setCancelable(false)
				.build();

		FancyButton cancelButton = dialog.findViewById(R.id.cancel_button);
		UjetViewStyler.styleInvertedButton(ujetStyle(), cancelButton);
		cancelButton.setOnClickListener(v -> onCancelClicked(ScreenshotConfirmDialogFragment.this, v));

		ImageView iconImage = dialog.findViewById(R.id.icon);
		iconImage.setColorFilter(ujetStyle().getColorPrimary());

		FancyButton button = dialog.findViewById(R.id.take_screenshot_button);
		UjetViewStyler.stylePrimaryButton(ujetStyle(), button);
		button.setOnClickListener(v -> onTakeScreenshotClicked(ScreenshotConfirmDialogFragment.this, v));
		return dialog;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new ConfirmPresenter(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Does the same steps as onCancelClicked, so the back key and the cancel button end the
		// action the same way.
		ConfirmPresenter presenter = this.presenter;
		if (presenter != null) {
			SmartActionManager.INSTANCE.cancelSmartAction("photo");
			if (presenter.view.isAttached()) {
				presenter.view.clearOngoingAction(true);
			}
		}
	}

	/**
	 * The click handlers are static and take the fragment explicitly; the lambdas in
	 * onCreateDialog pass this fragment, and the clicked view is not used.
	 */
	public static final void onCancelClicked(ScreenshotConfirmDialogFragment fragment, View view) {
		ConfirmPresenter presenter = fragment.presenter;
		if (presenter != null) {
			SmartActionManager.INSTANCE.cancelSmartAction("photo");
			if (presenter.view.isAttached()) {
				presenter.view.clearOngoingAction(true);
			}
		}
	}

	public static final void onTakeScreenshotClicked(ScreenshotConfirmDialogFragment fragment, View view) {
		ConfirmPresenter presenter = fragment.presenter;
		if (presenter != null) {
			SmartActionManager manager = SmartActionManager.INSTANCE;
			// Mark the ongoing smart action as waiting for the screenshot preview
			SmartActionManager.localRepository.setOngoingSmartAction(
					SmartActionManager.localRepository.getOngoingSmartActionId(),
					MediaType.SCREENSHOT_PREVIEW,
					true
			);
			if (presenter.view.isAttached()) {
				// Passing false dismisses without clearing the repository, so the ongoing action
				// just marked as SCREENSHOT_PREVIEW survives the dismiss.
				presenter.view.clearOngoingAction(false);
				presenter.view.finishActivity();
			}
			// Runs even when the fragment is no longer attached, so the action moves on whether or
			// not the dialog could be closed.
			manager.continueSmartAction();
		}
	}

	@Override
	public void clearOngoingAction(boolean shouldReport) {
		// Dismisses first in both cases. With shouldReport true, the stored ongoing action is
		// cleared only if an activity is still available; otherwise the method returns right after
		// the dismiss.
		dismiss();
		if (shouldReport) {
			Context activity = getActivity();
			Context applicationContext;
			if (activity != null) {
				applicationContext = activity.getApplicationContext();
			} else {
				applicationContext = null;
			}
			if (applicationContext == null) {
				return;
			}
			LocalRepository.getInstance(applicationContext, UjetProviders.provideRepositoryDependency()).clearOngoingSmartAction();
		}
	}

	@Override
	public boolean isAttached() {
		// Uses Fragment.isAdded, so the handlers skip dismissing and finishing once the fragment
		// has left its activity.
		return isAdded();
	}

	@Override
	public void finishActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
