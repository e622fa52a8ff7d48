package co.lorbemex.android.modulemanager.common.chat

/**
 * Fetches access token that should be used on Chat sessions.
 */
interface ChatAccessTokenFetcher {
    /**
     * Called to fetch an access token.
     *
     * @param onSuccess callback to be called when the access token has been fetched successfully.
     * @param onFailure callback to be called when the access token cannot be fetched.
     */
    fun fetch(
        chatId: String,
        onSuccess: (String?) -> Unit,
        onFailure: () -> Unit,
    )
}
