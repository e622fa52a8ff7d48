package co.lorbemex.android

import androidx.fragment.app.FragmentManager

/** The in-app IVR call screen as its service drives it. */
interface InAppIvrUi {
    fun close()

    fun updateUi()

    fun getCobrowseController(): CobrowseController?

    fun getFragmentManager(): FragmentManager?

    fun onNetworkDisconnected()

    fun onNetworkReconnected()

    fun onCallUpdated()
}
