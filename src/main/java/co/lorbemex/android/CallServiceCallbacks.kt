package co.lorbemex.android

import android.view.View
import androidx.fragment.app.FragmentManager

/** The in-app IVR call service as SmartActionManager sees it. */
interface CallServiceCallbacks {
    fun isCallScreenHidden(): Boolean

    fun onSessionCodeReceived(sessionCode: String, deviceId: String)

    fun showMessage(message: String)

    fun onCallFinished()

    /** The host app asked the SDK to end the communication (Ujet.disconnect): no rating follows. */
    fun endCallWithoutRating()

    fun updateUi()

    fun showErrorNotification(message: String)

    fun getContentView(): View?

    fun getCobrowseController(): CobrowseController?

    fun getFragmentManager(): FragmentManager?
}
