package co.lorbemex.android.data

import android.content.Context
import android.content.SharedPreferences
import co.lorbemex.android.BaseEntity
import co.lorbemex.android.Call
import co.lorbemex.android.MediaType
import co.lorbemex.android.Company
import co.lorbemex.android.UjetConfig
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.model.Chat
import java.util.UUID

/**
 * What the SDK keeps on the device between sessions: the device id, the end user's auth token and
 * the company settings last read from the back end.
 */
class LocalRepository private constructor(private val context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("co.lorbemex.android.preferences.local", Context.MODE_PRIVATE)

    /** The settings the repository was last asked for with. */
    var config: UjetConfig? = null
        private set

    /** Made once per installation; survives [clear]. */
    val deviceUuid: String
        @Synchronized get() = preferences.getString(KEY_DEVICE_UUID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_DEVICE_UUID, it).apply() }

    var authToken: String?
        get() = preferences.getString(KEY_AUTH_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_AUTH_TOKEN, value).apply()

    /** The company settings as the back end sent them (JSON). */
    var companySettings: String?
        get() = preferences.getString(KEY_COMPANY_SETTINGS, null)
        set(value) = preferences.edit().putString(KEY_COMPANY_SETTINGS, value).apply()

    /** Set while the end user is on the pre-session checklist, so the main screen reopens it. */
    var ongoingPsa: Boolean
        get() = preferences.getBoolean(KEY_ONGOING_PSA, false)
        set(value) = preferences.edit().putBoolean(KEY_ONGOING_PSA, value).apply()

    /** Drops the end user's data. */
    fun clear() {
        preferences.edit().remove(KEY_AUTH_TOKEN).remove(KEY_COMPANY_SETTINGS).apply()
    }

    /** The call of the session in progress, if any. */
    @Volatile
    private var call: Call? = null

    fun getCall(): Call? = call

    /** The company settings last read, or null before the first read. */
    fun getCompany(): Company? = Uson.getInstance().deserialize(companySettings, Company::class.java)

    fun setCall(call: Call?) {
        this.call = call
    }

    /** The smart action the end user is answering: its back-end id (0: none), what it asks for, whether an agent asked. */
    fun setOngoingSmartAction(id: Int, type: MediaType, agentRequest: Boolean) = preferences.edit()
        .putInt(KEY_SMART_ACTION_ID, id).putString(KEY_SMART_ACTION_TYPE, type.name).putBoolean(KEY_SMART_ACTION_AGENT, agentRequest).apply()

    fun getOngoingSmartAction(): MediaType? = preferences.getString(KEY_SMART_ACTION_TYPE, null)?.let { MediaType.valueOf(it) }

    fun getOngoingSmartActionId(): Int = preferences.getInt(KEY_SMART_ACTION_ID, 0)

    fun isOngoingSmartActionAgentRequest(): Boolean = preferences.getBoolean(KEY_SMART_ACTION_AGENT, false)

    fun clearOngoingSmartAction() = preferences.edit()
        .remove(KEY_SMART_ACTION_ID).remove(KEY_SMART_ACTION_TYPE).remove(KEY_SMART_ACTION_AGENT).apply()

    /** The VoIP provider (a call transport's type) the next call connects with. */
    fun getPreferredVoipProvider(): String? = preferences.getString("preferred_voip_provider", null)

    fun setPreferredVoipProvider(provider: String?) = preferences.edit().putString("preferred_voip_provider", provider).apply()

    /** What the end user may rate after a call or chat (Kotlin callers read it both ways). */
    val rateRepository = RateRepository()
        @JvmName("rateRepository") get

    fun getRateRepository(): RateRepository = rateRepository

    private val callRepository = CallRepository()

    /** The chat of the session in progress, if any. */
    @Volatile
    private var chat: Chat? = null

    fun getChat(): Chat? = chat

    fun setChat(chat: Chat?) {
        this.chat = chat
    }

    /** The chat or call in progress. */
    fun getOngoingCommunication(): BaseEntity? = chat ?: call

    /** Set once the end user sent an email from the SDK's email screen. */
    @Volatile
    var isEmailSent = false

    /** The waiting-time figures of the session's chat. */
    val chatRepository = ChatRepository()

    inner class ChatRepository {
        fun save(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

        fun getInt(key: String): Int = preferences.getInt(key, 0)

        /** When the end user began to wait for the chat (0: not waiting). */
        val timestamp: Long
            get() = preferences.getLong("chat_queued_at", 0)

        fun saveTimestamp(time: Long) = preferences.edit().putLong("chat_queued_at", time).apply()
    }

    fun getCallRepository(): CallRepository = callRepository

    /** The waiting-time figures of the session's call. */
    inner class CallRepository {
        fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

        fun setQueuedAt(time: Long) = preferences.edit().putLong("call_queued_at", time).apply()

        /** What the end user is calling about: the call's menu path. */
        fun getCallerInfo(): String? = call?.menuPath
    }

    companion object {
        private const val KEY_DEVICE_UUID = "device_uuid"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_COMPANY_SETTINGS = "company_settings"
        private const val KEY_ONGOING_PSA = "ongoing_psa"
        private const val KEY_SMART_ACTION_ID = "ongoing_smart_action_id"
        private const val KEY_SMART_ACTION_TYPE = "ongoing_smart_action_type"
        private const val KEY_SMART_ACTION_AGENT = "ongoing_smart_action_agent_request"

        private var instance: LocalRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, config: UjetConfig?): LocalRepository =
            (instance?.takeIf { it.context === context.applicationContext }
                ?: LocalRepository(context.applicationContext).also { instance = it }).also { it.config = config }
    }
}
