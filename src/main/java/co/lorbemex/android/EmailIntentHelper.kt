package co.lorbemex.android

import android.content.Context
import android.content.Intent

/** Opens the device's mail app on a message to [email] with [subject]. */
object EmailIntentHelper {
    @JvmStatic
    fun sendEmail(context: Context, email: String?, subject: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
