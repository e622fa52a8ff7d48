package co.lorbemex.android

/** What the device allows when a menu's channels are resolved: a phone call needs telephony. */
class ChannelsConfig(val isPhoneCallAllowed: Boolean)
