/*
 * Shows a non-cancelable dialog that lets the user add photos, either by choosing them from a
 * gallery app or by taking one with a camera. Button clicks go through the presenter's view back
 * into launchGallery or launchCamera on this fragment. Results come back through onActivityResult
 * under request codes 11001 (gallery), 11002 (in-app camera) and 11003 (system camera fallback),
 * and are passed on to the presenter or to its upload repository. The pending capture path and
 * URI, and the converting-photo count, are written in onSaveInstanceState and read back by
 * restoreState, which several lifecycle callbacks call. The presenter is only built in onCreate,
 * so every later step checks it for null.
 */
package co.lorbemex.android.smartaction.ui.photo.source;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CameraCaptureBuilder;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.PermissionHelper;
import co.lorbemex.android.PhotoSourcePresenter;
import co.lorbemex.android.PhotoSourceView;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.commons.domain.MediaFile;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity;
import co.lorbemex.android.smartaction.ui.photo.selected.PhotoSelectedDialogFragment;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class PhotoSourceDialogFragment extends BaseDialogFragment implements PhotoSourceView {
    public static final Companion companion = new Companion();
    /**
     * Stays null when onCreate finds no context; click handlers, result handling and lifecycle
     * hooks then do nothing.
     */
    public PhotoSourcePresenter presenter;
    /**
     * Set only just before the system camera is started with code 11003, and cleared once that
     * capture returns RESULT_OK.
     */
    public Uri photoUri;
    public String photoPath;
    /**
     * Holds the count restored from a saved bundle so onCreate can hand it to the new presenter;
     * after that the presenter keeps its own count, and that count is what gets saved.
     */
    public int convertingPhotoCount;

    public static final class Companion {
    }

    @Keep
    public PhotoSourceDialogFragment() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String title;
        String description;
        boolean titleMissing = false;
        // An ongoing agent request always uses the fixed photo title resource; otherwise the
        // manager's media title is used, falling back to a resource string when that title is null
        // or empty. With no presenter, the flag is false and the media title is null, so the
        // fallback string is used.
        boolean hasOngoingSmartActionRequest = this.presenter != null && SmartActionManager.localRepository.isOngoingSmartActionAgentRequest();
        if (hasOngoingSmartActionRequest) {
            Context context = getContext();
            title = context == null ? null : context.getString(R.string.ujet_photo_title);
        } else {
            String mediaTitle = this.presenter != null ? SmartActionManager.INSTANCE.getMediaTitle(MediaType.PHOTO) : null;
            if (mediaTitle == null || mediaTitle.length() == 0) {
                titleMissing = true;
            }
            if (titleMissing) {
                Context context2 = getContext();
                String string = context2 == null ? null : context2.getString(R.string.ujet_in_app_ivr_call_send_media_photo);
                mediaTitle = string;
            }
            title = mediaTitle;
        }
        // The description falls back to a resource string in the same way when the manager returns
        // null or an empty value.
        String mediaDescription = this.presenter != null ? SmartActionManager.INSTANCE.getMediaDescription(MediaType.PHOTO) : null;
        if (mediaDescription == null || mediaDescription.length() == 0) {
            Context context3 = getContext();
            description = context3 == null ? null : context3.getString(R.string.ujet_photo_description);
        } else {
            description = mediaDescription;
        }
        DialogBuilder dialogBuilder = dialogBuilder();
        dialogBuilder.layoutResId = R.layout.ujet_dialog_photo_source;
        dialogBuilder.title = title;
        dialogBuilder.description = description;
        dialogBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogBuilder.gravity = Gravity.CENTER;
        // Back presses and outside touches do not close the dialog, so it is left through the two
        // buttons or the flows they start.
        Dialog dialog = dialogBuilder.setCancelable(false).build();
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.description);
        // The description can only be empty here if getContext returned null for the fallback, and
        // in that case the view is hidden.
        if (description == null || description.length() == 0) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            UjetViewStyler.overrideTypeface(ujetStyle(), descriptionTextView);
            UjetViewStyler.styleSecondaryText(ujetStyle(), descriptionTextView);
            descriptionTextView.setText(description);
        }
        ((ImageView) dialog.findViewById(R.id.icon)).setColorFilter(ujetStyle().getColorPrimary());
        FancyButton selectLibrary = (FancyButton) dialog.findViewById(R.id.select_library);
        UjetViewStyler.stylePrimaryButton(ujetStyle(), selectLibrary);
        selectLibrary.setOnClickListener(it -> onSelectLibraryClicked(this, it));
        FancyButton takePhoto = (FancyButton) dialog.findViewById(R.id.take_photo);
        UjetViewStyler.stylePrimaryButton(ujetStyle(), takePhoto);
        takePhoto.setOnClickListener(it -> onTakePhotoClicked(this, it));
        // Saved capture state is read again here, so a recreated dialog still knows about a
        // pending system-camera photo.
        restoreState(savedInstanceState);
        return dialog;
    }

    /**
     * The call is routed through the presenter's view instead of straight to launchGallery. The
     * click is ignored when the fragment is not added, the presenter is missing, or the view
     * reports it is detached (isAttached returns isAdded).
     */
    public static final void onSelectLibraryClicked(PhotoSourceDialogFragment fragment, View it) {
        if (fragment.isAdded()) {
            PhotoSourcePresenter photoSourcePresenter = fragment.presenter;
            if (photoSourcePresenter != null && photoSourcePresenter.view.isAttached()) {
                photoSourcePresenter.view.launchGallery();
            }
        }
    }

    /**
     * Works like onSelectLibraryClicked but ends in launchCamera.
     */
    public static final void onTakePhotoClicked(PhotoSourceDialogFragment fragment, View it) {
        if (fragment.isAdded()) {
            PhotoSourcePresenter photoSourcePresenter = fragment.presenter;
            if (photoSourcePresenter != null && photoSourcePresenter.view.isAttached()) {
                photoSourcePresenter.view.launchCamera();
            }
        }
    }

    @Override
    public final void onDestroy() {
        if (this.presenter != null) {
            // Clears the shared pending photo-source reference only when a presenter was created.
            SmartActionManager.pendingPhotoSource = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The path and URI are written only while a system-camera capture is pending, which is
        // when photoUri is non-null.
        if (this.photoUri != null) {
            outState.putString("photo_path", this.photoPath);
            outState.putParcelable("photo_uri", this.photoUri);
        }
        PhotoSourcePresenter photoSourcePresenter = this.presenter;
        // Reads the presenter's count rather than the field, because the 11003 result handling
        // increments the presenter's copy.
        if (photoSourcePresenter != null) {
            outState.putInt("converting_photo_count", photoSourcePresenter.convertingPhotoCount);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void launchCamera() {
        Context context = getActivity();
        if (context != null) {
            // Photos go to a cache subdirectory. If a non-directory file already has that name, it
            // is deleted and the directory is recreated; if any of these steps fails, succeed is
            // false and the capture is not started.
            File rootDirectory = new File(context.getCacheDir(), "UjetPictures");
            boolean succeed;
            if (rootDirectory.exists()) {
                succeed = rootDirectory.isDirectory() || (rootDirectory.delete() && rootDirectory.mkdirs());
            } else {
                succeed = rootDirectory.mkdirs();
            }
            // Tries the profile ids 5, 4, 6 and 1 in that order, taking the first one the device
            // has.
            CamcorderProfile profile = CamcorderProfile.hasProfile(5) ? CamcorderProfile.get(5) : CamcorderProfile.hasProfile(4) ? CamcorderProfile.get(4) : CamcorderProfile.hasProfile(6) ? CamcorderProfile.get(6) : CamcorderProfile.hasProfile(1) ? CamcorderProfile.get(1) : null;
            if (profile == null) {
                // Fall back to the first available profile
                int index = 0;
                while (true) {
                    // If none of those exist, ids 0 to 8 are scanned and the lowest available one
                    // is used; the toast below appears only if all of them are missing.
                    if (index >= 9) {
                        break;
                    } else if (CamcorderProfile.hasProfile(index)) {
                        profile = CamcorderProfile.get(index);
                        break;
                    } else {
                        index++;
                    }
                }
            }
            if (profile == null) {
                Toast.makeText(context, "There is no available Camcorder profile", Toast.LENGTH_LONG).show();
                Logger2.log("There is no available Camcorder profile");
                return;
            }
            int currentHeight = profile.videoFrameHeight;
            int currentWidth = profile.videoFrameWidth;
            if (succeed) {
                CameraCaptureBuilder cameraCaptureBuilder = new CameraCaptureBuilder(this).saveDir(rootDirectory);
                // The capture limit, quality, height and aspect ratio all come from the chosen
                // profile apart from this fixed 2000000 limit.
                cameraCaptureBuilder.fixedSizeLimit = 2000000L;
                cameraCaptureBuilder.quality = profile.quality;
                cameraCaptureBuilder.height = currentHeight;
                // The width divided by the height gives the ratio; for example, a 1280 by 720
                // profile gives 1280 / 720 ≈ 1.78.
                cameraCaptureBuilder.aspectRatio = ((float) currentWidth) / ((float) currentHeight);
                cameraCaptureBuilder.photoMode = true;
                // The result comes back to onActivityResult under 11002.
                cameraCaptureBuilder.start(11002);
            } else {
                Toast.makeText(context, "Can't create a directory to save a photo", Toast.LENGTH_LONG).show();
                Logger2.log("Can't create a directory to save a photo");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoSourcePresenter photoSourcePresenter;
        super.onActivityResult(requestCode, resultCode, data);
        boolean startCamera = false;
        Toast toast;
        switch (requestCode) {
            // Gallery result: data reaches the presenter only on RESULT_OK with a presenter
            // present, and a cancelled pick is ignored.
            case 11001:
                if (resultCode == Activity.RESULT_OK && (photoSourcePresenter = this.presenter) != null) {
                    photoSourcePresenter.handleActivityResult(data);
                    return;
                }
                return;
            case 11002:
                // A successful in-app capture goes straight to the presenter; a failure that
                // carries the mcam_error extra falls back to the system camera below, and any
                // other non-OK result is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    PhotoSourcePresenter photoSourcePresenter2 = this.presenter;
                    if (photoSourcePresenter2 != null) {
                        photoSourcePresenter2.handleActivityResult(data);
                        return;
                    }
                    return;
                } else if (data != null && data.hasExtra("mcam_error")) {
                    // The in-app camera failed, so fall back to the system camera app
                    Context activity = getActivity();
                    // With no activity, there is no fallback and no toast.
                    if (activity != null) {
                        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The fallback runs only if some app handles IMAGE_CAPTURE; if not,
                        // startCamera stays false and the "no apps" toast is shown.
                        if (it.resolveActivity(activity.getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                // createTempFile appends a random part to the prefix, so repeated
                                // captures do not overwrite each other.
                                File file = File.createTempFile("ujet_photo_" + 0, ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                                // A file is created in the app's external pictures directory; if
                                // that fails, the user sees a toast and the method returns without
                                // starting the camera.
                                if (file != null) {
                                    photoFile = file;
                                }
                            } catch (IOException e) {
                                Toast.makeText(activity, "Can't create a file to save a photo", Toast.LENGTH_LONG).show();
                                Logger2.log("Can't create a file to save a photo: " + e.getMessage());
                                return;
                            }
                            if (photoFile != null) {
                                // The authority is the package name plus ".ujet.fileprovider", for
                                // example "com.example.app.ujet.fileprovider".
                                // FileProvider.getUriForFile throws if no provider with that
                                // authority is configured to cover this file.
                                String fileProviderAuthority = String.format("%s.ujet.fileprovider", Arrays.copyOf(new Object[] {activity.getPackageName()}, 1));
                                Uri photoUri3 = FileProvider.getUriForFile(activity, fileProviderAuthority, photoFile);
                                // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera app
                                // writes the full image to this URI instead of returning it in the
                                // result intent.
                                it.putExtra("output", photoUri3);
                                // Every app that can handle the capture intent gets read and write
                                // access to the output URI.
                                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resInfo : resInfoList) {
                                    activity.grantUriPermission(resInfo.activityInfo.packageName, photoUri3, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                // The URI and path are kept on the fragment, and saved across
                                // recreation, because the 11003 result reads the photo from
                                // photoPath rather than from the returned intent.
                                this.photoUri = photoUri3;
                                this.photoPath = photoFile.getAbsolutePath();
                                startActivityForResult(it, 11003);
                                startCamera = true;
                            }
                        }
                        // Even when the system camera was started, a toast is shown saying the
                        // in-app camera could not be opened; the "no apps" text is used when no
                        // capture app matched or no file was made.
                        if (startCamera) {
                            toast = Toast.makeText(activity, R.string.ujet_photo_fail_to_open_camera_android, Toast.LENGTH_LONG);
                        } else {
                            toast = Toast.makeText(activity, "No apps are available for taking a photo", Toast.LENGTH_LONG);
                        }
                        toast.show();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 11003:
                // The returned intent is not used, since the image is already at photoPath.
                // Without an upload repository, the flow ends and asks to close; otherwise the
                // file is queued with type code 4 and the presenter's count goes up by one.
                if (resultCode == Activity.RESULT_OK) {
                    PhotoSourcePresenter photoSourcePresenter3 = this.presenter;
                    if (photoSourcePresenter3 != null) {
                        String photoPath2 = this.photoPath;
                        UploadRepository uploadRepository = photoSourcePresenter3.uploadRepository;
                        if (uploadRepository == null) {
                            if (photoSourcePresenter3.view.isAttached()) {
                                photoSourcePresenter3.view.onPhotoFlowDone(true);
                            }
                        } else {
                            int count = photoSourcePresenter3.convertingPhotoCount;
                            uploadRepository.addFile(photoPath2, 4);
                            photoSourcePresenter3.convertingPhotoCount = count + 1;
                        }
                    }
                    // The path and URI are cleared only after RESULT_OK, so a cancelled capture
                    // leaves them set and they are still saved on recreation.
                    this.photoUri = null;
                    this.photoPath = null;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * A null bundle resets the path and URI to null but leaves convertingPhotoCount as it was. The
     * method is called from onCreate, onCreateDialog, onActivityCreated and onViewStateRestored,
     * and calling it again with the same bundle gives the same values.
     */
    public final void restoreState(Bundle savedInstanceState) {
        Parcelable parcelable;
        this.photoPath = savedInstanceState == null ? null : savedInstanceState.getString("photo_path");
        if (savedInstanceState == null) {
            parcelable = null;
        } else {
            parcelable = savedInstanceState.getParcelable("photo_uri");
        }
        this.photoUri = (Uri) parcelable;
        if (savedInstanceState != null) {
            this.convertingPhotoCount = savedInstanceState.getInt("converting_photo_count");
        }
    }

    @Override
    public final void launchGallery() {
        // Asks for any image type, allows picking more than one, and sends the result to 11001. If
        // there is no activity, nothing happens and no message is shown.
        Intent it = new Intent("android.intent.action.GET_CONTENT");
        it.setType("image/*");
        Context context = getActivity();
        PackageManager packageManager = context == null ? null : context.getPackageManager();
        if (packageManager != null) {
            if (it.resolveActivity(packageManager) != null) {
                it.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                startActivityForResult(it, 11001);
            } else {
                Toast.makeText(getActivity(), "No apps are available for getting a photo", Toast.LENGTH_LONG).show();
                Logger2.log("No apps are available for getting a photo");
            }
        }
    }

    @Override
    public final void showPhotoSelected() {
        // Opens the selected-photos dialog through the navigator, using this fragment as the
        // starting point.
        FragmentNavigator.show(this, new PhotoSelectedDialogFragment(), "PhotoSelectedDialogFragment");
    }

    @Override
    public final boolean isAttached() {
        return isAdded();
    }

    @Override
    public final void requestCameraPermission() {
        Context context = getActivity();
        // The request is made only when the permission is missing. Its answer arrives in
        // onRequestPermissionsResult, which acts only on request code 3.
        if (context != null && !PermissionHelper.hasPermission(context)) {
            PermissionHelper.requestPermission(this);
        }
    }

    @Override
    public final void onConfirmSelection() {
        PhotoSourcePresenter photoSourcePresenter = this.presenter;
        if (photoSourcePresenter != null) {
            UploadRepository uploadRepository = photoSourcePresenter.uploadRepository;
            // When at least one photo is selected, this dialog is dismissed without closing the
            // host, and the selected-photos dialog is shown; with no repository or no selected
            // photos, the presenter closes the flow instead.
            if (uploadRepository != null && uploadRepository.countFiles(MediaFile.Status.Selected, MediaFile.Type.Photo) > 0) {
                if (photoSourcePresenter.view.isAttached()) {
                    photoSourcePresenter.view.onPhotoFlowDone(false);
                    photoSourcePresenter.view.showPhotoSelected();
                }
            } else {
                photoSourcePresenter.close();
            }
        }
    }

    @Override
    public final void onPhotoFlowDone(boolean requestClose) {
        FragmentActivity activity;
        // The dialog is always dismissed. The host activity is finished only when it is a
        // SmartActionActivity, but the ongoing smart action is cleared for any host when
        // requestClose is true.
        dismiss();
        if (requestClose && (activity = getActivity()) != null) {
            if (activity instanceof SmartActionActivity) {
                ActivityHelper.finishActivity(activity);
            }
            SmartActionManager instance = SmartActionManager.INSTANCE;
            Context applicationContext = activity.getApplicationContext();
            instance.clearOngoingSmartAction(applicationContext);
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reads the saved capture state again after the view state is restored.
        restoreState(savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the saved capture state again once the activity is created.
        restoreState(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count has to be restored before the presenter is built, because the presenter takes
        // it as its starting value.
        restoreState(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            // The presenter gets this fragment as its view, the current upload repository, and the
            // restored count. Without a context, no presenter is created.
            this.presenter = new PhotoSourcePresenter(this, UjetInternal.getCurrentUploadRepository(context), this.convertingPhotoCount);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        PhotoSourcePresenter photoSourcePresenter = this.presenter;
        if (photoSourcePresenter != null) {
            // Lets the presenter react each time the dialog comes back to the foreground.
            photoSourcePresenter.resume();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FragmentActivity activity;
        // Under code 3, if the permission is still missing after the request, the presenter closes
        // the flow; all other codes are only passed on to the superclass.
        if (requestCode == 3 && (activity = getActivity()) != null && !PermissionHelper.hasPermission(activity)) {
            PhotoSourcePresenter photoSourcePresenter = this.presenter;
            if (photoSourcePresenter != null) {
                photoSourcePresenter.close();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
