package co.lorbemex.android.modulemanager.common.call

/**
 * Fetches the access token for a call; onSuccess may receive a null token.
 */
interface CallAccessTokenFetcher {
    /**
     * Called to fetch an access token.
     *
     * @param onSuccess callback to be called when the access token has been fetched successfully.
     * @param onFailure callback to be called when the access token cannot be fetched.
     */
    fun fetch(
        serverUrl: String,
        onSuccess: (String?) -> Unit,
        onFailure: () -> Unit,
    )
}
