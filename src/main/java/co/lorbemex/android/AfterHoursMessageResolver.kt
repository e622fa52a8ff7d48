package co.lorbemex.android

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.util.Patterns

/** The after-hours message the company sets, with its web addresses made into links. */
class AfterHoursMessageResolver {
    object HyperlinkFormatter {
        fun hasLink(message: String): Boolean = Patterns.WEB_URL.matcher(message).find()

        /** [message] with each web address as a link; [source] names where it is shown, for the log. */
        fun format(message: String, context: Context, source: String): CharSequence {
            val text = SpannableString(message)
            val matcher = Patterns.WEB_URL.matcher(message)
            while (matcher.find()) {
                val url = matcher.group().let { if (it.startsWith("http")) it else "https://$it" }
                text.setSpan(URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            Logger2.debug("%s message links formatted for %s", source, context.packageName)
            return text
        }
    }
}
