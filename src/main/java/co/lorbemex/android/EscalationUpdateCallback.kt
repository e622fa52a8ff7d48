package co.lorbemex.android

/**
 * Receives the result of ApiManager.execute on the main thread. Both methods do nothing unless
 * overridden, so a caller may pass it when the result doesn't matter.
 */
open class EscalationUpdateCallback<T> {
    open fun onResponse(httpRequest: ApiRequest, response: ApiResponse<T>) {
    }

    open fun onFailure(httpRequest: ApiRequest, exception: Exception) {
    }
}
