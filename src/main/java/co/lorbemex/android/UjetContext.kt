package co.lorbemex.android

/** What the current support session was started with (filled by Ujet.start). */
class UjetContext {
    @JvmField var menuKey: String? = null
    @JvmField var ivrPhoneNumber: String? = null
    @JvmField var ticketId: String? = null
    @JvmField var customData: UjetCustomData? = null
    @JvmField var preferredChannel: String? = null
    var skipSplash: Boolean = false

    /** What the menus are read for: the menu key Ujet.start was given, if any. */
    val menuRequestValue: String?
        get() = menuKey
}
