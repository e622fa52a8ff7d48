/*
 * Holds what Ujet.start opens the support flow with. The values are copied once from a Builder
 * whose setters return the builder for chaining, and anything not set stays null or false.
 */
package co.lorbemex.android

/** What Ujet.start opens the support flow with. Built with [Builder]. */
class UjetStartOptions private constructor(builder: Builder) {
    val menuKey: String? = builder.menuKey
    val ivrPhoneNumber: String? = builder.ivrPhoneNumber
    val ticketId: String? = builder.ticketId
    val unsignedCustomData: UjetCustomData? = builder.unsignedCustomData
    /**
     * Like isIvrMode, this is false unless the builder set it.
     */
    val isSkipSplash: Boolean = builder.skipSplash
    /** The channel to open first, e.g. "chat" or "voice_call". */
    val preferredChannel: String? = builder.preferredChannel
    val isIvrMode: Boolean = builder.ivrMode

    /**
     * Each setter overwrites its field, so the last call wins. build copies the fields at that
     * moment, so setters called later never change an options object already built.
     */
    class Builder {
        internal var menuKey: String? = null
        internal var ivrPhoneNumber: String? = null
        internal var ticketId: String? = null
        internal var unsignedCustomData: UjetCustomData? = null
        internal var skipSplash = false
        internal var preferredChannel: String? = null
        internal var ivrMode = false

        fun setMenuKey(menuKey: String?) = apply { this.menuKey = menuKey }

        fun setIvrPhoneNumber(ivrPhoneNumber: String?) = apply { this.ivrPhoneNumber = ivrPhoneNumber }

        fun setTicketId(ticketId: String?) = apply { this.ticketId = ticketId }

        fun setUnsignedCustomData(customData: UjetCustomData?) = apply { unsignedCustomData = customData }

        fun setSkipSplash(skipSplash: Boolean) = apply { this.skipSplash = skipSplash }

        fun setPreferredChannel(preferredChannel: String?) = apply { this.preferredChannel = preferredChannel }

        fun setIvrMode(ivrMode: Boolean) = apply { this.ivrMode = ivrMode }

        fun build() = UjetStartOptions(this)
    }
}
