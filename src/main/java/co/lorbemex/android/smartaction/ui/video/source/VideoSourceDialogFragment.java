/*
 * Shows a non-cancelable dialog that lets the user either pick a video from another app or record
 * one, then passes the resulting file path to the presenter's upload repository. onCreate builds
 * the VideoSourcePresenter, and the dialog's two buttons go through that presenter's view back
 * into openVideoPicker or startVideoRecording. Each launched activity reports back to
 * onActivityResult under one of three request codes. Recording first uses an in-app camera builder
 * and, if it returns a camera error, falls back to an external capture app that writes to a
 * FileProvider URI. Files are checked against a 20,000,000-byte cap before upload, and most
 * failures to resolve a file go through handleSelectionError, which shows a toast and cancels the
 * presenter.
 */
package co.lorbemex.android.smartaction.ui.video.source;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import co.lorbemex.android.CameraCaptureBuilder;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.LocaleUtils;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.PermissionHelper;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.ChooseLanguage;
import co.lorbemex.android.UploadCallback;
import co.lorbemex.android.VideoSourcePresenter;
import co.lorbemex.android.VideoSourceView;
import co.lorbemex.android.commons.util.FileUtil;
import co.lorbemex.android.commons.util.IOUtil;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity;
import co.lorbemex.android.smartaction.ui.video.preview.VideoPreviewDialogFragment;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public final class VideoSourceDialogFragment extends BaseDialogFragment implements VideoSourceView {
    /**
     * The three request codes must stay distinct, because onActivityResult uses them alone to tell
     * a picked video, an in-app recording and an external camera recording apart.
     */
    private static final int VIDEO_PICK_REQUEST_CODE = 12001;
    private static final int VIDEO_RECORD_REQUEST_CODE = 12002;
    private static final int VIDEO_CAMERA_APP_REQUEST_CODE = 12003;

    public static final Companion companion = new Companion();
    /**
     * Null until onCreate succeeds; every presenter call in this class is guarded, so while it is
     * null those calls do nothing.
     */
    public VideoSourcePresenter presenter;

    /**
     * Carries a file's absolute path and byte size from the resolving code to the size check and
     * upload in onActivityResult. It is a non-static inner class, so each instance is created from
     * a fragment instance.
     */
    public final class MediaInfo {
        public final String filename;
        public final long fileSize;

        public MediaInfo(String str, long filSize) {
            filename = str;
            fileSize = filSize;
        }

        @Override
        public final String toString() {
            return new StringBuilder("[MediaInfo] filename : ").append(filename).append(", fileSize : ").append(fileSize).toString();
        }
    }

    public static final class Companion {
    }

    @Keep
    public VideoSourceDialogFragment() {
    }

    @Override
    public final void ensurePermissions() {
        // A detached fragment has no activity to check permissions against, so nothing is
        // requested. The result of the request arrives in onRequestPermissionsResult.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!PermissionHelper.hasPermissions(activity)) {
            PermissionHelper.requestPermissions(this);
        }
    }

    /**
     * Copies the content into a new temp file in the cache directory and returns its absolute path
     * and length. Returns null if the activity, URI or stream is missing, or if writing fails.
     */
    public final MediaInfo copyUriToTempFile(Uri content, String type) {
        Logger2.debug("convert temp file %s [%s]", content, type);
        Context activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Declared outside the try so the finally block can close it on every return path,
        // including the early returns and both catch branches.
        InputStream stream = null;
        try {
            if (content != null) {
                stream = activity.getContentResolver().openInputStream(content);
            }
            if (stream == null) {
                Logger2.warn("Failed to open input stream");
                return null;
            }
            // The suffix comes from the type prefix: "image/png" gives ".jpg", while "video/mp4",
            // a null type or any other value gives ".mp4". createTempFile adds a unique part to
            // the name, so repeated calls do not overwrite earlier copies.
            File file = File.createTempFile("temp", type != null && type.startsWith("image") ? ".jpg" : ".mp4", activity.getCacheDir());
            FileUtil.copyInputStreamToFile(stream, file);
            // Guards against the copy leaving no regular file behind; the caller then treats the
            // null result as a selection error.
            if (!file.isFile()) {
                Logger2.warn("Failed to write temp upload file");
                return null;
            }
            String absolutePath = file.getAbsolutePath();
            long length = file.length();
            return new MediaInfo(absolutePath, length);
        } catch (FileNotFoundException e) {
            Logger2.debug(e, "Upload file not found %s", content);
            return null;
        } catch (IOException e2) {
            Logger2.debug(e2, "Error write temp file");
            return null;
        } finally {
            IOUtil.closeQuietly(stream);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, so a name such as
     * "a/../../x" is judged by where it really points. A separator is appended to the base before
     * the prefix test, so with base "/d/files" the path "/d/files2/v.mp4" is rejected while
     * "/d/files/v.mp4" passes. Any IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shared failure path for every way of getting a video: it tells the user and cancels the
     * presenter, so the flow does not stay open after a failed selection.
     */
    public final void handleSelectionError() {
        showSelectError();
        VideoSourcePresenter videoSourcePresenter = presenter;
        if (videoSourcePresenter != null) {
            videoSourcePresenter.cancel();
        }
    }

    /**
     * Checks that the recorded file exists, enforces the size cap, then starts the upload.
     * Recorded files pass true as the upload flag, where picked files in onActivityResult pass
     * false.
     */
    public final void handleRecordedFile(File file) {
        if (!file.isFile()) {
            Logger2.warn("The file of recorded file doesn't exists");
            handleSelectionError();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Logger2.debug("Recorded video name: %s", file.getName());
        long size = file.length();
        // Inclusive cap of 20,000,000 bytes: a 20,000,000-byte file is uploaded, a 20,000,001-byte
        // file only gets the too-big toast. This path does not cancel the presenter.
        if (0 > size || 20000000 < size) {
            Toast.makeText(activity, R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
            return;
        }
        VideoSourcePresenter videoSourcePresenter = presenter;
        if (videoSourcePresenter != null) {
            String absolutePath = file.getAbsolutePath();
            // Progress and completion of the upload are reported through an UploadCallback built
            // on the same presenter.
            videoSourcePresenter.uploadRepository.upload(absolutePath, true, new UploadCallback(videoSourcePresenter));
        }
    }

    @Override
    public final void startVideoRecording() {
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        String str;
        // Recordings are saved under "UjetMovies" in the app cache directory. An existing
        // directory is reused as it is.
        File file = new File(activity.getCacheDir(), "UjetMovies");
        if (file.exists()) {
            // A non-directory entry with that name is deleted and replaced by a directory. If
            // either step fails recording is aborted, since the camera builder needs a directory
            // to save into.
            if (!file.isDirectory() && (!file.delete() || !file.mkdirs())) {
                str = "Can't create a directory to save a video";
                Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
                Logger2.warn(str);
                return;
            }
        } else if (!file.mkdirs()) {
            str = "Can't create a directory to save a video";
            Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
            Logger2.warn(str);
            return;
        }
        // Prefer the 480p, 720p and 1080p profiles, then high quality, then any available one
        CamcorderProfile camcorderProfile = null;
        if (CamcorderProfile.hasProfile(5)) {
            camcorderProfile = CamcorderProfile.get(5);
        } else if (CamcorderProfile.hasProfile(4)) {
            camcorderProfile = CamcorderProfile.get(4);
        } else if (CamcorderProfile.hasProfile(6)) {
            camcorderProfile = CamcorderProfile.get(6);
        } else if (CamcorderProfile.hasProfile(1)) {
            camcorderProfile = CamcorderProfile.get(1);
        } else {
            // Last resort when none of the preferred profiles exist: probes quality ids 0 through
            // 8 and takes the first one the device supports.
            for (int i2 = 0; 9 > i2; i2++) {
                if (CamcorderProfile.hasProfile(i2)) {
                    camcorderProfile = CamcorderProfile.get(i2);
                    break;
                }
            }
        }

        if (camcorderProfile == null) {
            str = "There is no available Camcorder profile";
            Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
            Logger2.warn(str);
            return;
        }
        // The chosen profile fixes the preferred height and aspect; for a 1280 by 720 profile the
        // aspect is 1280 / 720 ≈ 1.78.
        int width = camcorderProfile.videoFrameWidth;
        int height = camcorderProfile.videoFrameHeight;
        // The builder is configured for a single video recording with the back camera, no camera
        // switching, no automatic submit and retry allowed, capped at the same 20,000,000 bytes
        // that handleRecordedFile checks.
        CameraCaptureBuilder cameraCaptureBuilder = new CameraCaptureBuilder(this);
        cameraCaptureBuilder.allowRetry = true;
        cameraCaptureBuilder.autoSubmit = false;
        CameraCaptureBuilder builder = cameraCaptureBuilder.saveDir(file);
        builder.showPortraitWarning = false;
        builder.defaultToFrontFacing = false;
        builder.retryExits = true;
        builder.autoRecord = false;
        builder.stillShot = false;
        builder.allowChangeCamera = false;
        builder.videoFrameRate = camcorderProfile.videoFrameRate;
        builder.qualityProfile = camcorderProfile.quality;
        builder.videoPreferredHeight = height;
        builder.videoPreferredAspect = ((float) width) / ((float) height);
        builder.maxAllowedFileSize = 20000000L;
        builder.forceCamera1 = true;
        // The outcome returns to onActivityResult under VIDEO_RECORD_REQUEST_CODE.
        builder.start(VIDEO_RECORD_REQUEST_CODE);
    }

    @Override
    public final void showVideoPreview() {
        FragmentNavigator.showDialog(this, new VideoPreviewDialogFragment(), "VideoPreviewDialogFragment");
    }

    @Override
    public final boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        String title;
        boolean isOngoingRequest;
        // The presenter is null only when onCreate found no context, and then every manager lookup
        // below is skipped.
        if (presenter != null) {
            LocalRepository localRepository = SmartActionManager.localRepository;
            isOngoingRequest = localRepository.isOngoingSmartActionAgentRequest();
        } else {
            isOngoingRequest = false;
        }

        // During an ongoing agent request the fixed video title is used. Otherwise the manager's
        // title for video media is used, and a null or empty one falls back to the
        // send-media-video string.
        if (isOngoingRequest) {
            Context context = getContext();
            title = context != null ? context.getString(R.string.ujet_video_title) : null;
        } else {
            if (presenter != null) {
                title = SmartActionManager.INSTANCE.getMediaTitle(MediaType.VIDEO);
            } else {
                title = null;
            }
            if (title == null || title.length() == 0) {
                Context context = getContext();
                title = context != null ? context.getString(R.string.ujet_in_app_ivr_call_send_media_video) : null;
            }
        }

        DialogBuilder dialogBuilder = dialogBuilder();
        dialogBuilder.layoutResId = R.layout.ujet_dialog_video_source;
        dialogBuilder.title = title;
        dialogBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogBuilder.gravity = Gravity.CENTER;
        // Not cancelable, so the dialog does not close on a back press or an outside touch.
        Dialog dialog = dialogBuilder.setCancelable(false).build();
        // Assumes the layout set above contains the description, icon and both button views;
        // findViewById would return null otherwise.
        TextView textView = (TextView) dialog.findViewById(R.id.description);
        String description = null;
        if (presenter != null) {
            description = SmartActionManager.INSTANCE.getMediaDescription(MediaType.VIDEO);
        }
        // With no description the text view is hidden. Otherwise it is styled and shown.
        if (description == null || description.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            UjetViewStyler.overrideTypeface(ujetStyle(), textView);
            UjetViewStyler.styleSecondaryText(ujetStyle(), textView);
            textView.setText(description);
        }
        ((ImageView) dialog.findViewById(R.id.icon)).setColorFilter(ujetStyle().getColorPrimary());
        final FancyButton selectLibraryButton = (FancyButton) dialog.findViewById(R.id.select_library);
        UjetViewStyler.stylePrimaryButton(ujetStyle(), selectLibraryButton);

        // Both listeners call the static click helpers with this fragment.
        final VideoSourceDialogFragment videoSourceDialogFragment = this;
        selectLibraryButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VideoSourceDialogFragment.onSelectLibraryClick(videoSourceDialogFragment, view);
            }
        });
        final FancyButton takeVideoButton = (FancyButton) dialog.findViewById(R.id.take_video);
        UjetViewStyler.stylePrimaryButton(ujetStyle(), takeVideoButton);
        final VideoSourceDialogFragment videoSourceDialogFragment2 = this;
        takeVideoButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VideoSourceDialogFragment.onTakeVideoClick(videoSourceDialogFragment2, view);
            }
        });
        return dialog;
    }

    /**
     * Goes through the presenter's view rather than calling this fragment directly, and skips the
     * action when that view reports it is not added. With no presenter the click does nothing.
     */
    public static final void onSelectLibraryClick(VideoSourceDialogFragment videoSourceDialogFragment, View view) {
        VideoSourcePresenter vsp = videoSourceDialogFragment.presenter;
        if (vsp != null) {
            if (vsp.view.isFragmentAdded()) {
                vsp.view.openVideoPicker();
            }
        }
    }

    /**
     * Same routing as the library button, ending in startVideoRecording.
     */
    public static final void onTakeVideoClick(VideoSourceDialogFragment videoSourceDialogFragment, View view) {
        VideoSourcePresenter vsp = videoSourceDialogFragment.presenter;
        if (vsp != null) {
            if (vsp.view.isFragmentAdded()) {
                vsp.view.startVideoRecording();
            }
        }
    }

    /**
     * Builds the presenter from the current upload repository, the use-case handler and the
     * language chooser. Without a context the presenter stays null.
     */
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Context context = getContext();
        if (context == null) {
            return;
        }
        UploadRepository uploadRepository = UjetInternal.getCurrentUploadRepository(context);
        UseCaseHandler useCaseHandler = UjetProviders.provideUseCaseHandler();
        ChooseLanguage chooseLanguage = UjetProviders.provideChooseLanguage(context);

        VideoSourcePresenter vsp = new VideoSourcePresenter(uploadRepository, this, useCaseHandler, chooseLanguage);
        presenter = vsp;
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4 is handled here. If permissions are still missing after the user
        // answers, the presenter is cancelled; if they were granted, nothing else happens.
        if (requestCode == 4) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (PermissionHelper.hasPermissions(activity)) {
                return;
            }
            VideoSourcePresenter videoSourcePresenter = presenter;
            if (videoSourcePresenter != null) {
                videoSourcePresenter.cancel();
            }
        }
    }

    @Override
    public final void onResume() {
        // Called on every resume, including the return from the picker or a camera activity.
        super.onResume();
        VideoSourcePresenter videoSourcePresenter = presenter;
        if (videoSourcePresenter != null) {
            videoSourcePresenter.resume();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // The presenter is told a media result arrived before the result code is checked, so
            // this happens for success, cancel and error alike.
            case VIDEO_RECORD_REQUEST_CODE: {
                VideoSourcePresenter videoSourcePresenter = presenter;
                if (videoSourcePresenter != null) {
                    videoSourcePresenter.onMediaResult();
                }
                if (resultCode == Activity.RESULT_OK) {
                    Uri data = intent != null ? intent.getData() : null;
                    if (data == null) {
                        handleSelectionError();
                        Logger2.warn("Recorded video data doesn't exist");
                        break;
                    }
                    Logger2.debug("Recorded video data: %s", data);
                    // The returned URI's path is used directly as a local file path; an empty path
                    // is a selection error.
                    String path = data.getPath();
                    if (path == null || path.length() == 0) {
                        Logger2.warn("Filename of recorded video is null");
                        handleSelectionError();
                        break;
                    }
                    handleRecordedFile(new File(path));
                    break;
                }
                // A non-OK result without the "mcam_error" extra counts as a user cancel and only
                // logs.
                if (intent == null || !intent.hasExtra("mcam_error")) {
                    Logger2.debug("Canceled recording a video");
                    break;
                }
                // The in-app camera failed, so fall back to an external camera app
                FragmentActivity activity2 = getActivity();
                if (activity2 == null) {
                    break;
                }
                boolean started = false;
                // Fallback capture goes to any app that handles the system video-capture action.
                // When none resolves, only the no-app toast is shown.
                Intent intent2 = new Intent("android.media.action.VIDEO_CAPTURE");
                if (intent2.resolveActivity(activity2.getPackageManager()) != null) {
                    File file = null;
                    try {
                        // getExternalFilesDir may return null, and then createTempFile uses the
                        // default temp directory.
                        file = File.createTempFile("ujet_video_", ".mp4", activity2.getExternalFilesDir(Environment.DIRECTORY_MOVIES));
                    } catch (Exception e) {
                        Toast.makeText(activity2, "Can't create a file to save a video", Toast.LENGTH_LONG).show();
                        Logger2.warn("Can't create a file to save a video: %s", e.getMessage());
                        break;
                    }
                    if (file != null) {
                        // The authority is the package name plus ".ujet.fileprovider", for example
                        // "com.example.app.ujet.fileprovider", and FileProvider maps the temp file
                        // to a content URI under it.
                        String format = String.format("%s.ujet.fileprovider", Arrays.copyOf(new Object[]{activity2.getPackageName()}, 1));
                        Uri uriForFile = FileProvider.getUriForFile(activity2, format, file);
                        // The capture app writes the video into this URI; the size limit matches
                        // the 20,000,000-byte cap used elsewhere.
                        intent2.putExtra("output", uriForFile);
                        intent2.putExtra("android.intent.extra.videoQuality", 1);
                        intent2.putExtra("android.intent.extra.sizeLimit", 20000000L);
                        intent2.putExtra("android.intent.extra.durationLimit", 8);

                        // Each app that can handle the capture intent gets read and write access to the output URI,
                        // because the app that finally runs it is not known ahead of time.
                        List<ResolveInfo> queryIntentActivities = activity2.getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : queryIntentActivities) {
                            activity2.grantUriPermission(resolveInfo.activityInfo.packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        // The external recording comes back under VIDEO_CAMERA_APP_REQUEST_CODE.
                        startActivityForResult(intent2, VIDEO_CAMERA_APP_REQUEST_CODE);
                        started = true;
                    }
                }
                // When the external app was launched, a toast still tells the user the in-app
                // camera could not be opened; otherwise the no-app toast is shown.
                if (started) {
                    Toast.makeText(activity2, R.string.ujet_video_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity2, "No apps are available for taking a photo", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Handles the external camera app's result. A non-OK result only notifies the
            // presenter.
            case VIDEO_CAMERA_APP_REQUEST_CODE: {
                VideoSourcePresenter videoSourcePresenter2 = presenter;
                if (videoSourcePresenter2 != null) {
                    videoSourcePresenter2.onMediaResult();
                }
                if (resultCode == Activity.RESULT_OK) {
                    FragmentActivity activity3 = getActivity();
                    if (activity3 == null) {
                        break;
                    }
                    Uri data2 = intent != null ? intent.getData() : null;
                    if (intent != null && data2 != null) {
                        // The returned path is resolved under the external files directory, and
                        // isInsideDirectory rejects any result that escapes it, for example a path
                        // with enough ".." segments to leave that directory.
                        File externalFilesDir = activity3.getExternalFilesDir(null);
                        if (externalFilesDir != null) {
                            String path2 = data2.getPath();
                            if (path2 == null || path2.length() == 0) {
                                Logger2.warn("Filename of recorded video from external app is null");
                                handleSelectionError();
                                break;
                            }
                            File recordedFile = new File(externalFilesDir, path2);
                            if (isInsideDirectory(externalFilesDir, recordedFile)) {
                                handleRecordedFile(recordedFile);
                            } else {
                                Logger2.warn("Recorded video from external app is outside of the save directory");
                                handleSelectionError();
                            }
                        } else {
                            Logger2.warn("Can't get save directory path");
                            handleSelectionError();
                        }
                        // Drops the URI grants for the returned data after the recording has been
                        // handled or rejected.
                        activity3.revokeUriPermission(data2, 3);
                        break;
                    }
                    // Reached when the app reported success but returned no URI, which is treated
                    // as a selection error.
                    handleSelectionError();
                    Logger2.warn("Recorded video data doesn't exist");
                }
                break;
            }
            // Handles a picked video. Unlike the recording cases, the presenter hears of the
            // result only on RESULT_OK.
            case VIDEO_PICK_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    VideoSourcePresenter videoSourcePresenter3 = presenter;
                    if (videoSourcePresenter3 != null) {
                        videoSourcePresenter3.onMediaResult();
                    }
                    Uri data3 = intent != null ? intent.getData() : null;
                    Logger2.debug("Selected video data: %s (expected URI)", intent != null ? intent.getData() : null);

                    MediaInfo copyUri = null;
                    // From API 29 the picked content is always copied into the cache; the fixed
                    // type argument yields the ".mp4" suffix.
                    if (Build.VERSION.SDK_INT >= 29) {
                        copyUri = copyUriToTempFile(data3, "mime_type");
                    } else {
                        // Before API 29 the provider is asked for the file path, size and MIME
                        // type of the content.
                        String[] strArr = {"_data", "_size", "mime_type"};
                        Context activity4 = getActivity();
                        if (activity4 != null) {
                            Cursor cursor = null;
                            if (data3 != null) {
                                try {
                                    cursor = activity4.getContentResolver().query(data3, strArr, null, null, null);
                                } catch (Exception e) {
                                    Logger2.warn("Failed to resolve the content", e);
                                    cursor = null;
                                }
                            }
                            if (cursor == null) {
                                Logger2.warn("Couldn't resolve uri %s", data3);
                            } else {
                                try {
                                    int intValue = cursor.getColumnIndexOrThrow("_data");
                                    int intValue2 = cursor.getColumnIndexOrThrow("_size");
                                    int intValue3 = cursor.getColumnIndexOrThrow("mime_type");

                                    // On an empty cursor the reads below throw
                                    // CursorIndexOutOfBoundsException, and a missing column makes
                                    // getColumnIndexOrThrow throw IllegalArgumentException. Both
                                    // are caught, leaving copyUri null.
                                    cursor.moveToFirst();

                                    String string = cursor.getString(intValue3);
                                    String filename = cursor.getString(intValue);
                                    long fileSize = cursor.getLong(intValue2);
                                    // A path that exists on disk is used as is with the reported
                                    // size; otherwise the content is copied to a temp file, using
                                    // the reported MIME type to pick the suffix.
                                    if (!FileUtil.exists(filename)) {
                                        Logger2.debug("Couldn't find file with content resolver %s", data3);
                                        copyUri = copyUriToTempFile(data3, string);
                                    } else {
                                        copyUri = new MediaInfo(filename, fileSize);
                                    }
                                } catch (IllegalArgumentException | CursorIndexOutOfBoundsException e2) {
                                    Logger2.warn("Failed to get information", e2);
                                } finally {
                                    // The cursor is closed whether reading succeeded or threw.
                                    IOUtil.closeQuietly(cursor);
                                }
                            }
                        }
                    }
                    // Any failure above, from a missing URI to a failed copy, ends here as a
                    // selection error and cancels the presenter.
                    if (copyUri == null) {
                        handleSelectionError();
                        break;
                    }
                    FragmentActivity activity5 = getActivity();
                    if (activity5 == null) {
                        break;
                    }
                    Logger2.debug("Selected video information: %s", copyUri);
                    long fileSize2 = copyUri.fileSize;
                    // Same inclusive 0 to 20,000,000 byte range as handleRecordedFile; a larger
                    // file only shows the too-big toast.
                    if (0 <= fileSize2 && 20000000 >= fileSize2) {
                        VideoSourcePresenter videoSourcePresenter4 = presenter;
                        if (videoSourcePresenter4 != null) {
                            String filename2 = copyUri.filename;
                            videoSourcePresenter4.uploadRepository.upload(filename2, false, new UploadCallback(videoSourcePresenter4));
                        }
                    } else {
                        Toast.makeText(activity5, R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Closes this dialog, finishes the host when it is a SmartActionActivity, and clears the
     * ongoing smart action using the application context. Without an activity only the dismiss
     * happens.
     */
    @Override
    public final void dismissSmartAction() {
        dismiss();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof SmartActionActivity) {
            ActivityHelper.finishActivity(activity);
        }
        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        Context application = activity.getApplicationContext();
        smartActionManager.clearOngoingSmartAction(application);
    }

    /**
     * Cancellation is passed on to the presenter when one exists.
     */
    @Override
    public final void onCancelled() {
        VideoSourcePresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public final void showSelectError() {
        // Without an attached activity no toast is shown.
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        String string = activity.getString(R.string.ujet_video_select_error_android);
        Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void openVideoPicker() {
        Context activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("video/*");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            startActivityForResult(intent, VIDEO_PICK_REQUEST_CODE);
            return;
        }

        // Reached only when no app can handle the request, so nothing is launched.
        Toast.makeText(activity, "No apps are available for getting a video", Toast.LENGTH_LONG).show();
        Logger2.warn("No apps are available for getting a video");
    }

    @Override
    public final void setLanguage(String language) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The language is applied to the host activity only while this fragment is added.
        if (isAdded()) {
            LocaleUtils.applyLanguage(activity, language);
        }
    }

}
