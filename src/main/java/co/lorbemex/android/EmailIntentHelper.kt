package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the device's mail app on a message. */
object EmailIntentHelper {
    @JvmStatic
    fun sendEmail(context: Context, to: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
