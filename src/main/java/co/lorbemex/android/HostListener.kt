package co.lorbemex.android

import android.view.View
import androidx.fragment.app.FragmentManager

/** The call service as the remote session (RemoteSessionManager) sees it. */
interface HostListener {
    fun showMessage(message: String)

    fun onSessionStarted(sessionCode: String, deviceId: String)

    fun isUiHidden(): Boolean

    fun updateStatusMessage(message: String)

    fun getHostFragmentManager(): FragmentManager?

    fun getPopupContainer(): PopupContainer?

    fun getHostView(): View?

    fun onRemoteSessionEnded()

    /** The host app asked the SDK to end the communication (Ujet.disconnect). */
    fun onDisconnectRequested()

    fun onSdkInterrupted()
}

/** Where the call screen shows a remote session's pop-ups. */
interface PopupContainer
