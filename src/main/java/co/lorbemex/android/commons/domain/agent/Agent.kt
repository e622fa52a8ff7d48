package co.lorbemex.android.commons.domain.agent

import androidx.annotation.Keep
import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * An agent as the server describes it; joinTime is set locally when the agent joins a chat.
 */
open class Agent {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var displayName: String? = null

    @SerializedName("avatar_url")
    var avatarUrl: String? = null

    var joinTime: Long = 0

    @Keep
    constructor()

    constructor(agentId: Int, name: String, avatarUrl: String) {
        this.id = agentId
        this.displayName = name
        this.avatarUrl = avatarUrl
    }
}
