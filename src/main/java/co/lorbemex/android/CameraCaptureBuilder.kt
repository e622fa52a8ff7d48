package co.lorbemex.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Takes a photo ([photoMode]) or records a video into [saveDir] with the device's camera, for
 * [fragment]: CameraCaptureActivity hands the capture to the camera app. The fragment gets
 * RESULT_OK with the file's Uri as data, or, when no camera took it, a cancel with "mcam_error".
 * Of the settings, the size limit goes to the camera app; the camera app decides the rest.
 */
class CameraCaptureBuilder(private val fragment: Fragment) {
    @JvmField var photoMode = false
    @JvmField var fixedSizeLimit = 0L
    @JvmField var quality = 0
    @JvmField var height = 0
    @JvmField var aspectRatio = 0f
    @JvmField var allowRetry = false
    @JvmField var autoSubmit = false
    @JvmField var showPortraitWarning = false
    @JvmField var defaultToFrontFacing = false
    @JvmField var retryExits = false
    @JvmField var autoRecord = false
    @JvmField var stillShot = false
    @JvmField var allowChangeCamera = false
    @JvmField var forceCamera1 = false
    @JvmField var videoFrameRate = 0
    @JvmField var qualityProfile = 0
    @JvmField var videoPreferredHeight = 0
    @JvmField var videoPreferredAspect = 0f
    @JvmField var maxAllowedFileSize = 0L
    private var saveDir: File? = null

    fun saveDir(dir: File): CameraCaptureBuilder = apply { saveDir = dir }

    @Suppress("DEPRECATION")
    fun start(requestCode: Int) {
        val intent = Intent(fragment.requireContext(), CameraCaptureActivity::class.java)
            .putExtra(EXTRA_PHOTO, photoMode)
            .putExtra(EXTRA_SAVE_DIR, saveDir?.path)
            .putExtra(MediaStore.EXTRA_SIZE_LIMIT, if (photoMode) fixedSizeLimit else maxAllowedFileSize)
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        const val EXTRA_PHOTO = "co.lorbemex.android.camera.photo"
        const val EXTRA_SAVE_DIR = "co.lorbemex.android.camera.save_dir"
    }
}

/** CameraCaptureBuilder's screen: the device's camera app takes the photo or video into a file, which is the answer. */
class CameraCaptureActivity : Activity() {
    private lateinit var output: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val photo = intent.getBooleanExtra(CameraCaptureBuilder.EXTRA_PHOTO, false)
        output = File(savedInstanceState?.getString(KEY_OUTPUT)
            ?: File(intent.getStringExtra(CameraCaptureBuilder.EXTRA_SAVE_DIR) ?: cacheDir.path, "ujet_${System.currentTimeMillis()}${if (photo) ".jpg" else ".mp4"}").path)
        if (savedInstanceState != null) return
        val capture = Intent(if (photo) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_SIZE_LIMIT, intent.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0L))
        if (capture.resolveActivity(packageManager) == null) return fail("No camera app")
        val uri = FileProvider.getUriForFile(this, "$packageName.ujet.fileprovider", output)
        @Suppress("DEPRECATION")
        startActivityForResult(capture.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_OUTPUT, output.path)
    }

    @Deprecated("The framework's result callback")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            resultCode != RESULT_OK -> setResult(RESULT_CANCELED)
            output.length() == 0L -> return fail("The camera wrote no file")
            else -> setResult(RESULT_OK, Intent().setData(Uri.fromFile(output)))
        }
        finish()
    }

    private fun fail(message: String) {
        Logger2.warn("Camera capture failed: %s", message)
        setResult(RESULT_CANCELED, Intent().putExtra("mcam_error", message))
        finish()
    }

    private companion object {
        const val KEY_OUTPUT = "output"
    }
}
