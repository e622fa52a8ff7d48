/*
 * A Serializable card payload whose fields are all optional: title, subtitle, body, image, button
 * label, auto-reply text, link and event parameters. Each field is mapped from a snake_case key
 * through SerializedName.
 */
package co.lorbemex.android.commons.domain.chat

import co.lorbemex.android.commons.libs.uson.SerializedName

import java.io.Serializable
import java.util.HashMap

data class ContentCard(
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("button") val button: String? = null,
    @SerializedName("auto_reply") val autoReply: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("event_params") val eventParams: HashMap<String, Any>? = null
) : Serializable
