package co.lorbemex.android

import android.content.Intent
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.util.FileUtil
import java.io.File
import java.io.IOException

/** The photo source dialog (PhotoSourceDialogFragment). */
interface PhotoSourceView {
    fun launchCamera()

    fun launchGallery()

    fun showPhotoSelected()

    fun isAttached(): Boolean

    fun requestCameraPermission()

    fun onConfirmSelection()

    fun onPhotoFlowDone(requestClose: Boolean)
}

/**
 * The photos the end user takes or picks become their selected photos (each scaled down); the
 * camera permission is asked for while the dialog shows. [convertingPhotoCount] counts the photos
 * added while the dialog was away (the system camera's).
 */
class PhotoSourcePresenter(
    @JvmField val view: PhotoSourceView,
    @JvmField val uploadRepository: UploadRepository?,
    @JvmField var convertingPhotoCount: Int
) {
    init {
        SmartActionManager.pendingPhotoSource = this
    }

    fun resume() {
        if (!view.isAttached()) return
        if (convertingPhotoCount > 0) {
            convertingPhotoCount = 0
            view.onConfirmSelection()
        } else {
            view.requestCameraPermission()
        }
    }

    /** The gallery's or the in-app camera's answer: each photo it names is added to the selection. */
    fun handleActivityResult(data: Intent?) {
        val repository = uploadRepository ?: return
        val clip = data?.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        uris.forEach { uri ->
            try {
                val copy = File.createTempFile("ujet_photo_", ".tmp", repository.context.cacheDir)
                try {
                    repository.context.contentResolver.openInputStream(uri)?.use { FileUtil.copyInputStreamToFile(it, copy) }
                    repository.addFile(copy.absolutePath, PHOTO_SAMPLE_SIZE)
                } finally {
                    copy.delete()
                }
            } catch (e: IOException) {
                Logger2.warn("Photo %s not read: %s", uri, e)
            }
        }
        if (view.isAttached()) view.onConfirmSelection()
    }

    /** Ends the photo flow without photos. */
    fun close() {
        SmartActionManager.cancelSmartAction("photo")
        if (view.isAttached()) view.onPhotoFlowDone(true)
    }

    companion object {
        /** The camera's and the gallery's photos are sent at a quarter of their size (PhotoSourceDialogFragment passes it too). */
        const val PHOTO_SAMPLE_SIZE = 4
    }
}

/** The selected photos dialog (PhotoSelectedDialogFragment). */
interface PhotoSelectedView {
    fun updateSendButton(sendMode: Boolean)

    fun showPhotoSourceDialog()

    fun finishSelection(success: Boolean)

    fun isAttached(): Boolean

    fun refreshAdapter()

    fun setAddMoreEnabled(enabled: Boolean)
}

/** The photos the end user selected: Send shows while there are any, else Cancel. */
class PhotoSelectedPresenter(val uploadRepository: UploadRepository?, val view: PhotoSelectedView) {
    fun selectedPhotos(): List<MediaFile?> = uploadRepository?.files(MediaFile.Status.Selected, MediaFile.Type.Photo).orEmpty()

    fun photoCount(): Int = selectedPhotos().size

    fun refresh() {
        if (!view.isAttached()) return
        view.updateSendButton(photoCount() > 0)
        view.refreshAdapter()
    }

    fun onPhotoRemoved() = refresh()

    fun finish() {
        if (view.isAttached()) view.finishSelection(true)
    }
}
