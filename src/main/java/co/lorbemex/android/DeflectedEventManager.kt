package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/**
 * Reports to the back end when the end user is deflected to another channel (POST events); the chat
 * and call screens use it. Its events name this SDK as their [channel] and its [version].
 */
class DeflectedEventManager(private val apiManager: ApiManager, private val localRepository: LocalRepository) {
    val channel = "sdk"
    val version: String = UjetVersion.BUILD

    /** Whether the end user is signed in, so an event can go at once. */
    val isConnected: Boolean
        get() = localRepository.authToken != null

    fun send(request: EventRequest) {
        val body = apiManager.serializer.serialize(request)
        apiManager.execute(ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "events", HttpMethod.Post).body(body).build(), String::class.java, null)
    }
}
