package co.lorbemex.android

/** The listeners of media uploads, as the call and chat services name them. */
interface MediaUploader {
    interface UploadListener : UploadHelper.UploadListener

    interface Listener : UploadHelper.UploadListener
}
