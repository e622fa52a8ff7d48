package co.lorbemex.android

import co.lorbemex.android.commons.domain.MediaFile

/** The video source dialog (VideoSourceDialogFragment). */
interface VideoSourceView {
    fun ensurePermissions()

    fun startVideoRecording()

    fun showVideoPreview()

    fun isFragmentAdded(): Boolean

    fun dismissSmartAction()

    fun onCancelled()

    fun showSelectError()

    fun openVideoPicker()

    fun setLanguage(language: String)
}

/** The video the end user records or picks is previewed; the camera and microphone permissions are asked for while the dialog shows. */
class VideoSourcePresenter(
    @JvmField val uploadRepository: UploadRepository,
    @JvmField val view: VideoSourceView,
    @JvmField val useCaseHandler: UseCaseHandler,
    @JvmField val chooseLanguage: ChooseLanguage
) {
    fun resume() {
        if (view.isFragmentAdded()) view.ensurePermissions()
    }

    /** The recorder or the picker answered. */
    fun onMediaResult() {
        Logger2.debug("Video source answered")
    }

    fun onVideoSelected() {
        if (view.isFragmentAdded()) view.showVideoPreview()
    }

    fun cancel() {
        SmartActionManager.cancelSmartAction("video")
        if (view.isFragmentAdded()) view.dismissSmartAction()
    }
}

/** Hears that the video handed to UploadRepository.upload is selected. */
class UploadCallback(private val presenter: VideoSourcePresenter) {
    fun onVideoSelected() = presenter.onVideoSelected()
}

/** The video preview dialog (VideoPreviewDialogFragment). */
interface VideoPreviewView {
    fun setupCancelButton()

    fun showVideoPreview(previewFilePath: String?)

    fun showVideoSourceDialog()

    fun closeSmartAction()

    fun cancelUpload()

    fun isAttached(): Boolean
}

/** Previews the selected video ([pendingFiles]); without one Send turns into Cancel. */
class VideoPreviewPresenter(@JvmField val uploadRepository: UploadRepository?, @JvmField val view: VideoPreviewView) {
    @JvmField
    var pendingFiles: List<MediaFile> = emptyList()

    fun resume() {
        pendingFiles = uploadRepository?.files(MediaFile.Status.Selected, MediaFile.Type.Video).orEmpty()
        if (!view.isAttached()) return
        view.showVideoPreview(pendingFiles.lastOrNull()?.thumbnailFilename)
        if (pendingFiles.isEmpty()) view.setupCancelButton()
    }

    /** Drops the selected video, to take another or none. */
    fun prepareVideo() {
        uploadRepository?.removeByStatus(MediaFile.Status.Selected, MediaFile.Type.Video)
        pendingFiles = emptyList()
    }

    fun cancel() {
        SmartActionManager.cancelSmartAction("video")
        if (view.isAttached()) view.closeSmartAction()
    }
}
