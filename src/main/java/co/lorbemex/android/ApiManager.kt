package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.api.lib.AuthToken
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.internal.UjetInternal
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The SDK's client of its back end at [baseUrl]. Requests carry the end user's auth token; without
 * one, or when the back end refuses it, the client first signs in: it has the host application
 * sign a payload (UjetRequestListener) and trades the signed payload for a token.
 */
class ApiManager(
    @JvmField val context: Context,
    internal val config: UjetConfig,
    private val localRepository: LocalRepository
) {
    @JvmField val baseUrl: String = config.endpointUrl.orEmpty()
    @JvmField val serializer: Uson = Uson.getInstance()
    private val companyKey: String? = config.companyKey
    private val authLock = Any()

    /** Sends [request] off the main thread; [callback] gets the result on the main thread. */
    fun <T> execute(request: ApiRequest, clazz: Class<T>, callback: EscalationUpdateCallback<T>?) {
        executor.execute {
            try {
                val response = executeBlocking(request, clazz)
                MainLooper.post { callback?.onResponse(request, response) }
            } catch (e: Exception) {
                Logger2.logWarning("Request to ${request.url} failed: $e")
                MainLooper.post { callback?.onFailure(request, e) }
            }
        }
    }

    /** GET calls/{callId}: the call as the back end has it now. */
    fun getCall(callId: Int, callback: EscalationUpdateCallback<Call>) {
        execute(ApiRequest.ApiRequestBuilder(baseUrl, "calls/{callId}", HttpMethod.Get).pathParameter("callId", callId).build(), Call::class.java, callback)
    }

    /** PUT chats/{chatId} {"status"}: the chat as the back end has it then. */
    fun updateChatStatus(chatId: Int, status: ChatStatus, callback: EscalationUpdateCallback<Chat>?) {
        val request = ApiRequest.ApiRequestBuilder(baseUrl, "chats/{chatId}", HttpMethod.Put).pathParameter("chatId", chatId)
            .body(serializer.serialize(mapOf("status" to status.statusString))).build()
        execute(request, Chat::class.java, callback)
    }

    /** POST presence: the end user is back in a chat of the menu. */
    fun sendPresence(menuId: Int, language: String?, channel: String, callback: EscalationUpdateCallback<String>?) {
        val body = mapOf("menu_id" to menuId, "lang" to language, "channel" to channel)
        execute(ApiRequest.ApiRequestBuilder(baseUrl, "presence", HttpMethod.Post).body(serializer.serialize(body)).build(), String::class.java, callback)
    }

    /** POST {type}/{id}/text_input: a text the end user typed for a smart action of the communication [type] [id]. */
    fun sendTextInput(type: String, id: Int, request: TextSubmitRequest, callback: EscalationUpdateCallback<String>?) {
        execute(ApiRequest.ApiRequestBuilder(baseUrl, "{type}/{id}/text_input", HttpMethod.Post).pathParameter("type", type)
            .pathParameter("id", id).body(serializer.serialize(request)).build(), String::class.java, callback)
    }

    /** Sends [request] on this thread, signing in first when needed. */
    @Throws(IOException::class)
    fun <T> executeBlocking(request: ApiRequest, clazz: Class<T>): ApiResponse<T> {
        val token = localRepository.authToken ?: authenticate()
        val (status, text) = send(request, token)
        if (status != HttpURLConnection.HTTP_UNAUTHORIZED) {
            return ApiResponse(status, parse(status, text, clazz))
        }
        synchronized(authLock) {
            if (localRepository.authToken == token) localRepository.authToken = null
        }
        val (retryStatus, retryText) = send(request, localRepository.authToken ?: authenticate())
        return ApiResponse(retryStatus, parse(retryStatus, retryText, clazz))
    }

    /** Signs the end user in and keeps the token. */
    @Throws(IOException::class)
    fun authenticate(): String = synchronized(authLock) {
        localRepository.authToken?.let { return it }
        val listener = UjetInternal.getUjetRequestListener() ?: throw IOException("UJET has not been initialized")
        val payload = hashMapOf<String, Any>(
            "iss" to companyKey.orEmpty(),
            "device_uuid" to localRepository.deviceUuid,
            "iat" to System.currentTimeMillis() / 1000
        )
        val latch = CountDownLatch(1)
        var signed: String? = null
        listener.onSignPayloadRequest(payload) { token ->
            signed = token
            latch.countDown()
        }
        if (!latch.await(SIGN_TIMEOUT_SECONDS, TimeUnit.SECONDS) || signed.isNullOrEmpty()) {
            throw IOException("The application did not sign the auth payload")
        }
        val request = ApiRequest.ApiRequestBuilder(baseUrl, "auth/token", HttpMethod.Post)
            .body(serializer.serialize(mapOf("token" to signed)))
            .build()
        val (status, text) = send(request, null)
        val authToken = parse(status, text, AuthToken::class.java)?.authToken
        if (authToken.isNullOrEmpty()) {
            throw IOException("Sign-in refused: HTTP $status")
        }
        localRepository.authToken = authToken
        authToken
    }

    private fun send(request: ApiRequest, token: String?): Pair<Int, String> {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method.value
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Accept", "application/json")
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            request.body?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            return status to (stream?.bufferedReader()?.use { it.readText() } ?: "")
        } finally {
            connection.disconnect()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(status: Int, text: String, clazz: Class<T>): T? = when {
        status >= 400 || text.isEmpty() -> null
        clazz == String::class.java -> text as T
        else -> serializer.deserialize(text, clazz)
    }

    private companion object {
        const val TIMEOUT_MILLIS = 15_000
        const val SIGN_TIMEOUT_SECONDS = 30L
        val executor: ExecutorService = Executors.newCachedThreadPool()
    }
}
