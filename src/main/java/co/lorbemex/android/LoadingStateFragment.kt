package co.lorbemex.android

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Shown while a chat or call is being set up (argument "channel_type", a ChannelType name), until the
 * service opens its screen. A fresh read of the menus reaches [listener].
 */
class LoadingStateFragment @Keep constructor() : BaseFragment() {
    fun interface Listener {
        fun onResponse(response: GetMenus.GetMenusResponse)
    }

    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val channel = when (arguments?.getString("channel_type")) {
            ChannelType.CHAT.name -> R.string.ujet_channel_menu_chat
            ChannelType.VOICEMAIL.name -> R.string.ujet_channel_menu_voicemail
            ChannelType.EMAIL.name -> R.string.ujet_channel_menu_email
            else -> R.string.ujet_channel_menu_instant_call
        }
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.ujet_loading_channel, getString(channel))
            UjetViewStyler.styleFragmentBackground(ujetStyle(), this)
            UjetViewStyler.styleSecondaryText(ujetStyle(), this)
        }
    }
}
