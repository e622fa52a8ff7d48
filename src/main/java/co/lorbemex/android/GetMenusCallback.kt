package co.lorbemex.android

/** Hands a fresh read of the menus to the channel screen the router serves. */
class GetMenusCallback(private val router: ChannelRouter) : UseCase.UseCaseCallback<GetMenus.GetMenusResponse> {
    override fun onSuccess(response: GetMenus.GetMenusResponse) {
        router.onMenusUpdated(response)
    }

    override fun onError() {
    }
}
