/*
 * Turns a JSON string into one of the two button subclasses, chosen by the value of the string's
 * action field.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import org.json.JSONException
import org.json.JSONObject

sealed class QuickReplyButton constructor(
    val title: String
) {
    companion object {
        private val logger = EntryPointFactory.provideEntryPoint(Logger::class.java)

        @JvmStatic
        fun fromJson(jsonString: String): QuickReplyButton? {
            // Example: {"title":"Yes","action":"quick_reply"} gives a QuickReplyTextButton titled
            // Yes. A missing title or action makes getString throw, which is logged. That case and
            // any unrecognised action both return null.
            var quickReplyButton: QuickReplyButton? = null
            try {
                val json = JSONObject(jsonString)
                val title = json.getString("title")
                val action = json.getString("action")
                if (action == "quick_reply") {
                    quickReplyButton = QuickReplyTextButton(title)
                } else if (action == "escalation") {
                    quickReplyButton = EscalationButton(title)
                }
            } catch (e: JSONException) {
                logger.e(e, "Can't parse quick reply button")
            }

            return quickReplyButton
        }
    }
}
