/*
 * Shows a centered dialog that previews a picked video and cannot be dismissed by the user
 * directly, and routes its buttons to a VideoPreviewPresenter that onCreate builds from the
 * activity's current upload repository. The presenter calls back through the VideoPreviewView
 * methods below to show or hide the preview, turn the send button into a cancel button, reopen the
 * source picker or end the smart action. View fields are set in onCreateDialog and cleared in
 * onDestroyView, so each UI method checks them for null. The static click handlers read the
 * presenter's view, uploadRepository and pendingFiles fields directly.
 */
package co.lorbemex.android.smartaction.ui.video.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.VideoPreviewPresenter;
import co.lorbemex.android.VideoPreviewView;
import co.lorbemex.android.commons.domain.MediaFile;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity;
import co.lorbemex.android.smartaction.ui.video.source.VideoSourceDialogFragment;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;

import kotlin.collections.CollectionsKt;

/**
 * Displays a preview screen for a video file.
 */
public final class VideoPreviewDialogFragment extends BaseDialogFragment implements VideoPreviewView {

    @Keep
    public VideoPreviewDialogFragment() {
    }

    public static final Companion Companion = new Companion();

    @Nullable public VideoPreviewPresenter presenter;
    @Nullable public ImageView previewImage;
    @Nullable public FancyButton sendButton;
    @Nullable public ImageButton cancelButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Without an activity, the fragment dismisses itself and leaves presenter null, so every
        // handler and callback below does nothing.
        if (activity == null) {
            dismiss();
            return;
        }

        this.presenter = new VideoPreviewPresenter(UjetInternal.getCurrentUploadRepository(activity), this);
    }

    @Override
    public final void onDestroyView() {
        // Dropping the view references keeps the fragment from holding views of a destroyed
        // dialog; later presenter callbacks then see null and skip their UI work.
        super.onDestroyView();
        this.previewImage = null;
        this.sendButton = null;
        this.cancelButton = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Forwards each resume to the presenter; skipped when onCreate found no activity.
        VideoPreviewPresenter p = this.presenter;
        if (p != null) {
            p.resume();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = dialogBuilder();
        builder.layoutResId = R.layout.ujet_dialog_video_preview;
        builder = builder.setTitle(R.string.ujet_video_title).setDescription(R.string.ujet_video_preview_description);
        builder.theme = getDialogTheme();
        builder.gravity = Gravity.CENTER;
        // Because the dialog is not cancelable, a back press or an outside tap does not close it,
        // so the user leaves only through its buttons.
        Dialog dialog = builder.setCancelable(false).build();
        // Views are looked up in the built dialog, so the layout set above must contain these ids.
        cancelButton = ((ImageButton)dialog.findViewById(R.id.cancel_button));

        if(cancelButton != null) {
            cancelButton.setOnClickListener(view -> onCloseClicked(this, view));
        }

        this.previewImage = (ImageView)dialog.findViewById(R.id.video_preview);
        // The select-again button has the inverted style and sends the user back to the video
        // source picker through the presenter.
        FancyButton selectAgainButton = (FancyButton)dialog.findViewById(R.id.select_again);
        UjetViewStyler.styleInvertedButton(ujetStyle(), selectAgainButton);
        selectAgainButton.setOnClickListener(view -> onSelectAgainClicked(this, view));

        FancyButton betterSendButton = (FancyButton)dialog.findViewById(R.id.send);
        if(betterSendButton != null)
            UjetViewStyler.stylePrimaryButton(ujetStyle(), betterSendButton);
        // The field keeps the send button so that setupCancelButton can later repurpose it.
        this.sendButton = betterSendButton;

        if(betterSendButton != null) {
            betterSendButton.setOnClickListener(view -> onSendClicked(this, view));
        }

        return dialog;
    }

    @Override
    public final void setupCancelButton() {
        Context context = getActivity();
        if(context == null)
            return;

        FancyButton sendButton = this.sendButton;
        if(sendButton != null) {
            sendButton.setText(context.getString(R.string.ujet_common_cancel));
        }

        if(sendButton != null) {
            sendButton.setOnClickListener(view -> onCancelClicked(this, view));
        }
    }

    /**
     * Calls prepareVideo, then, if still attached, passes a null path to showVideoPreview, which
     * hides the close button and the image, and turns send into cancel.
     */
    public static final void onCloseClicked(VideoPreviewDialogFragment fragment, View v) {
        VideoPreviewPresenter p = fragment.presenter;
        if (p != null) {
            p.prepareVideo();
            if (p.view.isAttached()) {
                p.view.showVideoPreview((String)null);
                p.view.setupCancelButton();
            }

        }
    }

    /**
     * Calls prepareVideo, then opens the source picker only while the fragment is still added.
     */
    public static final void onSelectAgainClicked(VideoPreviewDialogFragment fragment, View v) {
        VideoPreviewPresenter p = fragment.presenter;
        if (p != null) {
            p.prepareVideo();
            if (p.view.isAttached()) {
                p.view.showVideoSourceDialog();
            }

        }
    }

    /**
     * Marks a list copy of the pending files as Pending before asking SmartActionManager to send
     * video media, then ends the smart action if still attached.
     */
    public static final void onSendClicked(VideoPreviewDialogFragment fragment, View v) {
        final VideoPreviewPresenter p = fragment.presenter;
        if (p != null) {
            UploadRepository uploadRepository = p.uploadRepository;
            if(uploadRepository != null)
                uploadRepository.updateStatus(CollectionsKt.toList(p.pendingFiles), MediaFile.Status.Pending);

            SmartActionManager.INSTANCE.sendMedia(MediaFile.Type.Video);
            if (p.view.isAttached()) {
                p.view.closeSmartAction();
            }
        }
    }

    /**
     * This is the listener that setupCancelButton installs; cancelUpload below takes the same path
     * through presenter.cancel.
     */
    public static final void onCancelClicked(VideoPreviewDialogFragment fragment, View v) {
        VideoPreviewPresenter p = fragment.presenter;
        if (p != null) {
            p.cancel();
        }
    }

    @Override
    public final void cancelUpload() {
        VideoPreviewPresenter p = this.presenter;
        if (p != null) {
            p.cancel();
        }
    }

    @Override
    public final void showVideoPreview(@Nullable String previewFilePath) {
        // A null or empty path counts as no preview; for example, passing "" hides both the close
        // button and the image.
        boolean isPreviewAvailable = !(previewFilePath == null || previewFilePath.length() == 0);

        if (!isPreviewAvailable) {
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }

            if (this.previewImage != null) {
                this.previewImage.setVisibility(View.GONE);
            }

        } else {
            if (cancelButton != null) {
                cancelButton.setVisibility(View.VISIBLE);
            }

            if (this.previewImage != null) {
                this.previewImage.setVisibility(View.VISIBLE);
            }


            if (this.previewImage != null) {
                // This BitmapDrawable constructor decodes the image file at the given path.
                this.previewImage.setImageDrawable(new BitmapDrawable(this.getResources(), previewFilePath));
            }

        }
    }

    @Override
    public final void closeSmartAction() {
        // Dismisses the dialog first, then finishes the host only when it is a
        // SmartActionActivity. The ongoing smart action is cleared with the application context,
        // and this step is skipped when no activity is attached.
        dismiss();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof SmartActionActivity) {
            ActivityHelper.finishActivity(activity);
        }
        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        Context applicationContext = activity.getApplicationContext();
        smartActionManager.clearOngoingSmartAction(applicationContext);
    }

    @Override
    public final void showVideoSourceDialog() {
        VideoSourceDialogFragment ujetDialog = new VideoSourceDialogFragment();

        // The tag names the shown dialog in the fragment manager.
        FragmentNavigator.showDialog(this, ujetDialog, "VideoSourceDialogFragment");
    }

    @Override
    public final boolean isAttached() {
        // Presenter code checks this before each view call, so isAdded decides whether UI updates
        // happen.
        return this.isAdded();
    }

    /**
     * Has no members; the static Companion field above holds its only instance.
     */
    public static final class Companion {

    }
}
