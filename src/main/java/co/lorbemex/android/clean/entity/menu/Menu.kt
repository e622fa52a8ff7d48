package co.lorbemex.android.clean.entity.menu

import androidx.annotation.Keep
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.clean.entity.menu.setting.SdkMenuSetting
import co.lorbemex.android.commons.domain.ExternalDeflectionLink
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

/** One entry of the company's support menu: a topic with sub-menus, or a leaf with its channels. */
data class Menu @Keep constructor(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("key")
    val key: String? = null,

    @SerializedName("enabled")
    val isEnabled: Boolean = true,

    @SerializedName("children")
    val children: List<Menu>? = null,

    @SerializedName("channels")
    val channels: Channels? = null,

    @SerializedName("setting")
    val setting: SdkMenuSetting? = null,

    /** What a caller to this menu hears while waiting. */
    @SerializedName("audible_message")
    private val audibleMessage: AudibleMessage? = null
) : Serializable {
    /** The links of the menu's external deflection channel, if it has one. */
    val deflectionLinks: List<ExternalDeflectionLink>?
        get() = channels?.resolveChannels(null)?.filterIsInstance<ExternalDeflectionLinks>()?.firstOrNull()?.deflectionLinks

    fun getAudibleMessage(): AudibleMessage? = audibleMessage
}
