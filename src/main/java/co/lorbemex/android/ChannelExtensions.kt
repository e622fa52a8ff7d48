package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel

/** Adds [channel] when [available] is true. */
fun ArrayList<Channel>.addChannel(available: Boolean?, channel: Channel?) {
    if (available == true && channel != null) {
        add(channel)
    }
}

/** A channel the menu enables is available only with the module that carries it; null when unset. */
fun isChannelAvailable(enabled: Boolean?, hasEntryPoint: Boolean): Boolean? = enabled?.let { it && hasEntryPoint }
