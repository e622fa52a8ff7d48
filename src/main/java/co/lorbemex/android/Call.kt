package co.lorbemex.android

import androidx.annotation.Keep
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.libs.uson.SerializedName

/** A call as the back end describes it (collection "calls"). */
class Call @Keep constructor() : BaseEntity() {
    override val collectionName = "calls"
    override val entityName = "call"

    @SerializedName("status")
    private var statusString: String? = null

    /** "voip", "in_app_ivr", "voicemail" or "scheduled". */
    @SerializedName("call_type")
    var callType: String? = null

    @SerializedName("agent")
    var agent: Agent? = null

    /** Every agent who joined the call. */
    @SerializedName("agents")
    var agents: List<Agent>? = null

    @SerializedName("escalating")
    var isEscalating: Boolean = false

    @SerializedName("voicemail")
    var isVoicemail: Boolean = false

    @SerializedName("fail_reason")
    var failReason: String? = null

    @SerializedName("voip_provider")
    var voipProvider: String? = null

    @SerializedName("voip_token")
    var voipToken: String? = null

    @SerializedName("voip_room")
    var voipRoom: Int = 0

    @SerializedName("menu_id")
    var menuId: Int = 0

    /** When a scheduled call is placed (ISO 8601, UTC). */
    @SerializedName("scheduled_at")
    var scheduledAt: String? = null

    @SerializedName("menu_path")
    var menuPath: String? = null

    @SerializedName("message_path")
    var messagePath: String? = null

    @SerializedName("end_user")
    var endUser: EndUser? = null

    @SerializedName("welcome_message_enabled")
    var isWelcomeMessageEnabled: Boolean = false

    /** Null for a status this SDK doesn't know (a scheduled call's "scheduled"). */
    val status: CallStatus?
        get() = CallStatus.fromString(statusString)

    fun getCallInfo(): CallInfo = CallInfo(status)
}

/** What the status of a call tells about its course. */
class CallInfo(private val status: CallStatus?) {
    fun isEnded(): Boolean = status?.isEnded == true
}
