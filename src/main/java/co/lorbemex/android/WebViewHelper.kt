package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.WebView
import android.widget.Toast

/**
 * The system WebView that the FAQ page and the VoIP test page need: whether the user disabled it, and
 * sending the user to its settings to turn it on again.
 */
object WebViewHelper {
    /** Set once the user has been sent to the WebView settings; each start of the main screen clears it. */
    @JvmStatic
    var enabled = false

    @JvmStatic
    fun isWebViewDisabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        return WebView.getCurrentWebViewPackage()?.applicationInfo?.enabled == false
    }

    /** Asks the user, once per start of the main screen, to enable the system WebView. */
    @JvmStatic
    fun handleWebViewDisabled(context: Context) {
        if (enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val packageName = WebView.getCurrentWebViewPackage()?.packageName ?: return
        enabled = true
        Toast.makeText(context, R.string.ujet_webview_disabled, Toast.LENGTH_LONG).show()
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
