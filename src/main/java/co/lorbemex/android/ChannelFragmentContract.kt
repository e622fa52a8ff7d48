package co.lorbemex.android

import android.os.Bundle

/** What the channel screen does for its router: dialog results, fresh menus and starting over. */
interface ChannelFragmentContract {
    fun onResultReceived(requestKey: String, result: Bundle)
    fun deliverResponse(response: GetMenus.GetMenusResponse)
    fun restart()
}
