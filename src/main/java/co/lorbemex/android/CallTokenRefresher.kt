/*
 * Gets a fresh VoIP access token for one call from the back end. The token goes to the caller's
 * onSuccess, and onFailure is called when the request fails or yields no token.
 */
package co.lorbemex.android

import co.lorbemex.android.modulemanager.common.call.CallAccessTokenFetcher
import org.json.JSONObject

/** Fetches the VoIP access token of call [callId] from the back end (POST calls/{callId}/token). */
class CallTokenRefresher(private val apiManager: ApiManager, private val callId: Int) : CallAccessTokenFetcher {
    override fun fetch(serverUrl: String, onSuccess: (String?) -> Unit, onFailure: () -> Unit) {
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}/token", HttpMethod.Post)
            .pathParameter("callId", callId)
            .build()
        apiManager.execute(request, String::class.java, object : EscalationUpdateCallback<String>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<String>) {
                val token = response.body?.let { JSONObject(it).optString("token") }
                // A null body, or a body whose token field is missing or empty, counts as a
                // failure; optString gives an empty string for a missing key.
                if (token.isNullOrEmpty()) onFailure() else onSuccess(token)
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) = onFailure()
        })
    }
}
