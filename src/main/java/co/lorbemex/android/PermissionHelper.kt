/*
 * Checks and requests the camera alone for photos, or the camera plus the microphone for videos.
 * The two request codes let the permission callback tell the two results apart.
 */
package co.lorbemex.android

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The camera permission that smart actions use to take photos (request code 3), and camera plus
 * microphone for videos (request code 4).
 */
object PermissionHelper {
    private const val CAMERA_REQUEST_CODE = 3
    private const val VIDEO_REQUEST_CODE = 4
    private val videoPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @JvmStatic
    fun hasPermission(context: Context): Boolean = isGranted(context, Manifest.permission.CAMERA)

    @JvmStatic
    fun requestPermission(activity: Activity) {
        // The answer reaches the activity's onRequestPermissionsResult with code 3.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun requestPermission(fragment: Fragment) {
        // The fragment's own onRequestPermissionsResult receives code 3.
        fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
    }

    /**
     * True only when both the camera and the microphone are granted; one of them alone gives
     * false.
     */
    @JvmStatic
    fun hasPermissions(context: Context): Boolean = videoPermissions.all { isGranted(context, it) }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun requestPermissions(fragment: Fragment) {
        // Both permissions are requested together, so the answer carries code 4 and two grant
        // results.
        fragment.requestPermissions(videoPermissions, VIDEO_REQUEST_CODE)
    }

    /**
     * Denied and never-requested permissions both give false.
     */
    private fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
