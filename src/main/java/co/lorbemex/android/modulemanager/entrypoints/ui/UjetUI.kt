package co.lorbemex.android.modulemanager.entrypoints.ui

import co.lorbemex.android.modulemanager.common.ui.domain.ChatStyles

/** The UI module's entry point. */
interface UjetUI {
    /** Chat styles from their JSON form; null when the JSON is absent or no UI module is present. */
    fun buildChatStylesFromJson(json: String?): ChatStyles? = null

    companion object {
        /** Placeholder in case no UI module registers one. */
        internal val defaultImplementation: UjetUI = object : UjetUI {}
    }
}
