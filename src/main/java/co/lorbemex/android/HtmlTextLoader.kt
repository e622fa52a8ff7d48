package co.lorbemex.android

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows an HTML message in a text view, its links tappable. */
object HtmlTextLoader {
    /** [source] names where the message is shown, for the log. */
    @JvmStatic
    fun load(textView: TextView, html: String, source: String) {
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        textView.movementMethod = LinkMovementMethod.getInstance()
        Logger2.debug("%s message shown as HTML", source)
    }
}
