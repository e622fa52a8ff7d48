/*
 * The calls ChannelPresenter makes on the channel screen, from titles and rows to wait times and
 * error states.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.channel.Channel

/** The channel screen (ChannelFragment), as ChannelPresenter drives it. */
interface ChannelView {
    /**
     * The presenter drops any use-case result while this is false.
     */
    fun isActive(): Boolean
    fun finish()
    fun setTitleAndDescription(title: String?, description: String?)
    fun adjustTitleForLayout(title: String?): String?
    fun setChannelDescription(maxResponseTime: String?, instantCallChannel: ChannelType?)
    fun renderChannels(enabledChannels: List<Channel>, globalWaitTimeEnabled: Boolean, waitTimesDisabledHighTraffic: Boolean)
    fun showChatWaitTime(time: Int)
    fun showInstantCallWaitTime(time: Int)
    /**
     * Receives pstnFallbackSensitivity; false makes the presenter show the connectivity error
     * instead of starting an instant call.
     */
    fun isVoipAvailable(defaultLatency: Double): Boolean
    fun showLoadingState(channelType: ChannelType)
    fun showConnectivityError()
    fun showMenuDisabled()
    fun showMenuUpdated()
}
