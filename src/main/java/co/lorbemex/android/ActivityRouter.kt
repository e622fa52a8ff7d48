/*
 * Contract between the presenter and the main screen: the show methods pick which screen is
 * displayed, the start, stop and reset methods drive the call and IVR services, and the is queries
 * report screen and service state.
 */
package co.lorbemex.android

/** What the main screen (UjetActivity) can show and tell; ActivityPresenter decides which. */
interface ActivityRouter {
    fun showEntry()
    fun showMenu(isFaqFlow: Boolean)
    fun showWebPage()
    fun showChannel()
    fun showPsa()
    fun showPhoneNumberInput()
    fun showChannelLoading(channel: ChannelType)
    fun showChat()
    fun showCall()
    fun showScheduledCall()
    fun showSurvey()
    fun showCsat()
    fun checkPermissionAndStartIvr()
    fun startCallService(callId: Int)
    fun stopIvrService()
    fun resetCallState()
    fun onEmpty()
    fun isActive(): Boolean
    fun isEmpty(): Boolean
    fun isBackStackEmpty(): Boolean
    fun isChatServiceRunning(): Boolean
    fun isCallServiceRunning(): Boolean
    fun isIvrServiceRunning(): Boolean
}
