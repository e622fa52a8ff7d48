/*
 * Shows the captured screenshot for review and lets the user retake it or send it. onCreate builds
 * a PreviewPresenter around the current upload repository, and onResume starts it. The presenter
 * updates the image through setScreenshot and setPreviewVisible, which only touch previewImage
 * while the dialog view exists. Retake finishes the host activity and continues the smart action.
 * Send saves the bitmap to the cache directory and hands it to the upload repository. When no
 * presenter was created, the retake, send and back handlers return without doing anything.
 */
package co.lorbemex.android.smartaction.ui.screenshot.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.PreviewPresenter;
import co.lorbemex.android.PreviewView;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.app.call.inappivr.incall.InAppIvrCallDialogFragment;
import co.lorbemex.android.app.call.incall.InCallFragment;
import co.lorbemex.android.app.call.scheduled.call.ScheduledCallDialogFragment;
import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.commons.domain.MediaFile;
import co.lorbemex.android.commons.util.FileUtil;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;

import java.util.List;

public final class ScreenshotPreviewDialogFragment extends BaseDialogFragment implements PreviewView {

	public PreviewPresenter presenter;

	/**
	 * Set in onCreateDialog and cleared in onDestroyView; null means there is no view to update.
	 */
	public ImageView previewImage;

	public static final class Companion {
	}

	public static final Companion Companion = new Companion();

	@Keep
	public ScreenshotPreviewDialogFragment() {
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		DialogBuilder builder = dialogBuilder();
		builder.layoutResId = R.layout.ujet_dialog_screenshot_preview;
		DialogBuilder titledBuilder = builder
				.setTitle(R.string.ujet_screenshot_title)
				.setDescription(R.string.ujet_screenshot_preview_description);
		titledBuilder.width = getDialogWidth();
		titledBuilder.gravity = Gravity.CENTER;
		Dialog dialog = titledBuilder
				.setCancelable(false)
				.build();

		FancyButton retakeButton = dialog.findViewById(R.id.retake);
		UjetViewStyler.styleInvertedButton(ujetStyle(), retakeButton);
		retakeButton.setOnClickListener(v -> onRetakeClicked(ScreenshotPreviewDialogFragment.this, v));

		FancyButton sendButton = dialog.findViewById(R.id.send);
		UjetViewStyler.stylePrimaryButton(ujetStyle(), sendButton);
		sendButton.setOnClickListener(v -> onSendClicked(ScreenshotPreviewDialogFragment.this, v));

		previewImage = dialog.findViewById(R.id.screenshot);
		return dialog;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getContext();
		// Without a context no presenter is made, so presenter stays null and every handler below
		// returns early.
		if (context == null) {
			return;
		}
		presenter = new PreviewPresenter(UjetInternal.getCurrentUploadRepository(context), this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (presenter != null) {
			presenter.start();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		previewImage = null;
	}

	@Override
	public void onDestroy() {
		// The shared screenshot callback in SmartActionManager is cleared only when a presenter
		// was created.
		if (presenter != null) {
			SmartActionManager.screenshotCallback = null;
		}
		super.onDestroy();
	}

	@Override
	public void setScreenshot(@Nullable Bitmap screenshot) {
		if (previewImage != null) {
			previewImage.setImageBitmap(screenshot);
		}
	}

	public static final void onRetakeClicked(ScreenshotPreviewDialogFragment fragment, View view) {
		PreviewPresenter presenter = fragment.presenter;
		if (presenter != null) {
			if (presenter.view.isAttached()) {
				presenter.view.finishActivity();
			}
			SmartActionManager.INSTANCE.continueSmartAction();
		}
	}

	public static final void onSendClicked(ScreenshotPreviewDialogFragment fragment, View view) {
		PreviewPresenter presenter = fragment.presenter;
		if (presenter != null) {
			// isSent is set before any of the checks below. A second tap, even after a missing
			// screenshot or a failed save, therefore only logs.
			if (presenter.isSent) {
				Logger2.debug("Already sent a screenshot");
			} else {
				presenter.isSent = true;
				Bitmap screenshot = presenter.screenshot;
				if (screenshot == null) {
					Logger2.warn("Can't send empty screenshot");
					presenter.cancel();
				} else {
					UploadRepository uploadRepository = presenter.uploadRepository;
					if (uploadRepository != null) {
						// A busy repository and a failed temp save both fall through to
						// notifyScreenshotFailed; only a saved path reaches upload and returns.
						// With no upload repository, nothing further happens.
						if (!uploadRepository.isBusy()) {
							int localId = uploadRepository.nextLocalId();
							// The temp file name is built from the fresh local id, and the same id
							// is passed to upload.
							String path = FileUtil.saveTempImage(uploadRepository.context.getCacheDir(), uploadRepository.getFileName(localId), screenshot);
							if (path != null) {
								uploadRepository.upload(path, localId, MediaFile.Type.Screenshot, 1, false);
								return;
							}
						}
						SmartActionManager.notifyScreenshotFailed();
					}
				}
			}
		}
	}

	@Override
	public void clearOngoingAction() {
		dismiss();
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

	@Override
	public void setPreviewVisible(boolean visible) {
		if (previewImage == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the image's space in the layout while it is hidden.
		previewImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (presenter == null) {
			return;
		}
		presenter.cancel();
	}

	@Nullable
	@Override
	public Fragment getLastFragment() {
		// Returns the last entry in the parent FragmentManager's fragment list, or null when the
		// list is empty.
		List<Fragment> fragments = getParentFragmentManager().getFragments();
		return fragments.size() == 0 ? null : fragments.get(fragments.size() - 1);
	}

	@Nullable
	@Override
	public Fragment getNonCallFragment() {
		// Scans the parent manager's fragments in list order and returns the first in-call, chat,
		// in-app IVR call or scheduled call fragment. Returns null when none is present.
		for (Fragment fragment : getParentFragmentManager().getFragments()) {
			if (fragment instanceof InCallFragment || fragment instanceof ChatFragment
					|| fragment instanceof InAppIvrCallDialogFragment
					|| fragment instanceof ScheduledCallDialogFragment) {
				return fragment;
			}
		}

		return null;
	}

	@Override
	public boolean isAttached() {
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
