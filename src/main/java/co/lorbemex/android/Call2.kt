package co.lorbemex.android

import androidx.annotation.Keep
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.libs.uson.SerializedName

/** A call as the back end describes it (collection "calls"). */
class Call2 @Keep constructor() : BaseEntity() {
    override val collectionName = "calls"
    override val entityName = "call"

    @SerializedName("status")
    private var statusString: String? = null

    /** "voip", "in_app_ivr", "voicemail" or "scheduled". */
    @SerializedName("call_type")
    var callType: String? = null

    @SerializedName("agent")
    var agent: Agent? = null

    @SerializedName("menu_id")
    var menuId: Int = 0

    /** When a scheduled call is placed (ISO 8601, UTC). */
    @SerializedName("scheduled_at")
    var scheduledAt: String? = null

    /** Null for a status this SDK doesn't know (a scheduled call's "scheduled"). */
    val status: CallStatus?
        get() = CallStatus.fromString(statusString)
}
