package co.lorbemex.android

import androidx.fragment.app.FragmentManager

/** The in-app IVR call screen as its presenter drives it. */
interface InAppIvrCallView {
    /** The call ended and may be rated: the screen closes and the CSAT rating opens. */
    fun openCsat()

    /** The call ended: the end user leaves the SDK. */
    fun exitCall()

    /** There is no call to show. */
    fun finishIfAttached()

    /** The network is back: the connectivity dialog closes. */
    fun retryConnection()

    fun showConnectivityDialog()

    fun verifyBiometrics(biometricsVerification: BiometricsVerification)

    fun setAgentName(agentName: String?)

    fun setMenuPath(menuPath: String?)

    fun setAgentVisible(visible: Boolean)

    fun loadAvatar(url: String)

    fun getHostFragmentManager(): FragmentManager

    fun getIvrHost(): CobrowseController?

    fun isViewAttached(): Boolean
}
