package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences

/**
 * The pre-session checklist the end user is on, kept on the device so the checklist screen can be
 * rebuilt without arguments: the channel and menu it leads to and the smart actions it asks for.
 */
class PsaPreferences {
    companion object {
        private const val NAME = "co.lorbemex.android.preferences.psa.config"

        private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

        fun updateSmartActionPreferences(
            context: Context,
            channel: String,
            menuId: Int,
            voiceMailReason: String?,
            deflectionType: String?,
            email: String?,
            emailTitle: String?,
            skipEnabled: Boolean,
            smartActionTypes: Set<String>
        ) {
            preferences(context).edit()
                .putString("channel_selected", channel)
                .putInt("menu_id", menuId)
                .putString("voice_mail_reason", voiceMailReason)
                .putString("deflection_type", deflectionType)
                .putString("email", email)
                .putString("email_title", emailTitle)
                .putBoolean("skip_enabled", skipEnabled)
                .putStringSet("smart_action_types", smartActionTypes)
                .apply()
        }

        /** Forgets the checklist once it is left. */
        fun clearTempFields(context: Context) {
            preferences(context).edit().clear().apply()
        }

        fun getChannelType(context: Context): String =
            preferences(context).getString("channel_selected", null) ?: ChannelType.ChannelNone.name

        fun getMenuId(context: Context): Int = preferences(context).getInt("menu_id", Int.MIN_VALUE)

        fun getDeflectionType(context: Context): String? = preferences(context).getString("deflection_type", null)

        fun getEmail(context: Context): String? = preferences(context).getString("email", null)

        /** In [MediaType] order. */
        fun getSmartActionTypes(context: Context): ArrayList<MediaType> {
            val names = preferences(context).getStringSet("smart_action_types", null).orEmpty()
            return MediaType.values().filterTo(ArrayList()) { it.name in names }
        }
    }
}
