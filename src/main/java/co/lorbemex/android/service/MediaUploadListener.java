/*
 * Logs how many media files an upload starts with, and how many succeeded and failed; it holds no
 * state and only logs.
 */
package co.lorbemex.android.service;

import co.lorbemex.android.Logger2;
import co.lorbemex.android.UploadHelper;
import co.lorbemex.android.commons.domain.MediaFile;

public final class MediaUploadListener implements UploadHelper.UploadListener {

    @Override
    public void onUploadStarted(MediaFile[] mediaFiles) {
        Logger2.notice("Start uploading %d media files", mediaFiles.length);
    }

    @Override
    public void onUploadFinished(MediaFile[] successMediaFiles, MediaFile[] failedMediaFiles) {
        Logger2.notice("%d files uploaded, %d files failed", successMediaFiles.length, failedMediaFiles.length);
    }
}
