package co.lorbemex.android

import androidx.annotation.Keep
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

/** A menu's chat channel. */
class ChatChannel @Keep constructor() : Channel(), Serializable {
    /** The expected wait in seconds, when the back end tells it. */
    @SerializedName("wait_time")
    var waitTime: Int? = null
}
