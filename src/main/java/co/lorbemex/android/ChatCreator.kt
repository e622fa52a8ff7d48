package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.modulemanager.common.chat.ChatAccessTokenFetcher
import co.lorbemex.android.service.UjetChatService
import java.io.IOException

/** The back-end side of creating a chat: POST chats for a menu, with what the session was started with. */
class ChatCreator(
    private val context: Context,
    private val ujetContext: UjetContext,
    private val apiManager: ApiManager,
    private val chooseLanguage: ChooseLanguage,
    private val useCaseHandler: UseCaseHandler,
    private val localRepository: LocalRepository,
    val setupHelper: ChatSetupHelper?
) {
    fun create(menuId: Int, callback: CreateChatRequestCallback) {
        val body = hashMapOf<String, Any?>(
            "menu_id" to menuId,
            "lang" to context.resources.configuration.locales[0].language,
            "ticket_id" to ujetContext.ticketId,
            "custom_data" to ujetContext.customData?.data
        )
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "chats", HttpMethod.Post)
            .body(apiManager.serializer.serialize(body.filterValues { it != null }))
            .build()
        apiManager.execute(request, Chat::class.java, callback)
    }
}

/**
 * Gets a chat's creation ready (the end user signed in, the time the wait began) and tells, once the
 * chat connects, how long the end user waited ("chat_wait_time", seconds).
 */
class ChatSetupHelper(private val apiManager: ApiManager) {
    private val chatRepository
        get() = UjetProviders.provideLocalRepository(apiManager.context).chatRepository

    fun prepare(callback: CreateChatCallback) {
        chatRepository.saveTimestamp(System.currentTimeMillis())
        UjetProviders.getExecutorProvider().executor.execute {
            try {
                apiManager.authenticate()
                MainLooper.post { callback.onPrepared() }
            } catch (e: IOException) {
                MainLooper.post { callback.onFailed(e) }
            }
        }
    }

    fun onChatConnected(chat: Chat) {
        val since = chatRepository.timestamp
        if (since > 0 && chatRepository.getInt(WAIT_TIME) == 0) {
            chatRepository.save(WAIT_TIME, ((System.currentTimeMillis() - since) / 1000).toInt().coerceAtLeast(1))
            Logger2.debug("Chat %d connected", chat.id)
        }
    }

    private companion object {
        const val WAIT_TIME = "chat_wait_time"
    }
}

/** Creates the chat once its creation is ready. */
class CreateChatCallback(
    private val creator: ChatCreator,
    private val menuId: Int,
    private val requestCallback: CreateChatRequestCallback
) {
    fun onPrepared() = creator.create(menuId, requestCallback)

    fun onFailed(exception: Exception) = requestCallback.onChatFailed(exception.toString(), 0, null)
}

/** The answer to creating a chat for [menuId], handed to the chat manager. */
class CreateChatRequestCallback(private val manager: ChatManager, private val menuId: Int) : EscalationUpdateCallback<Chat>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Chat>) {
        response.body?.let { manager.onChatCreated(it) }
            ?: onChatFailed("Chat for menu $menuId not created", response.statusCode, null)
    }

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
        onChatFailed(exception.toString(), 0, null)
    }

    /** No chat module is there to connect a chat. */
    fun onNoTransport() {
        manager.creatingMenuId = 0
        manager.listener?.onChatLibraryNotFound()
    }

    fun onChatFailed(reason: String, errorCode: Int, errorMessage: String?) {
        manager.creatingMenuId = 0
        manager.listener?.onChatFailed(reason, errorCode, errorMessage)
    }
}

/** The company's chat settings the chat screen follows (read with the company's settings). */
class ChatConfiguration {
    /** Whether the agent sees what the end user is typing (message previews). */
    @SerializedName("chat_preview_enabled")
    var isPreviewEnabled = false
}

/** Reads the chat settings for the chat service when it starts. */
class ServiceUseCase(
    private val getCompany: GetCompanyUseCase,
    private val localRepository: LocalRepository,
    private val serializer: Uson
) : UseCase<ServiceUseCase.RequestValues, ChatConfiguration>() {
    class RequestValues

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<ChatConfiguration>) {
        getCompany.executeUseCase(GetCompanyUseCase.RequestValues(false, true), object : UseCaseCallback<Company> {
            override fun onSuccess(response: Company) {
                serializer.deserialize(localRepository.companySettings, ChatConfiguration::class.java)
                    ?.let { callback.onSuccess(it) } ?: callback.onError()
            }

            override fun onError() = callback.onError()
        })
    }
}

/** Hands the chat settings to the chat service (none when they can't be read). */
class ServiceUseCaseCallback(private val service: UjetChatService) : UseCase.UseCaseCallback<ChatConfiguration> {
    override fun onSuccess(response: ChatConfiguration) = service.sessionListener.onConfigurationLoaded(response)

    override fun onError() = service.sessionListener.onConfigurationLoaded(null)
}

/** The chat transport's access token to the chat's conversation: POST chats/{chatId}/token. */
class ChatTransportDelegate(
    private val apiManager: ApiManager,
    private val chatId: Int,
    private val localRepository: LocalRepository,
    private val errorHandler: TransportErrorHandler
) : ChatAccessTokenFetcher {
    private class Token(@SerializedName("token") val token: String? = null)

    override fun fetch(chatId: String, onSuccess: (String?) -> Unit, onFailure: () -> Unit) {
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "chats/{chatId}/token", HttpMethod.Post)
            .pathParameter("chatId", this.chatId)
            .build()
        apiManager.execute(request, Token::class.java, object : EscalationUpdateCallback<Token>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Token>) {
                val token = response.body?.token
                if (token != null && localRepository.authToken != null) onSuccess(token) else onFailure(httpRequest, IOException("HTTP ${response.statusCode}"))
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
                Logger2.warn("No chat token for chat %d: %s", this@ChatTransportDelegate.chatId, exception)
                errorHandler.onTokenFailed()
                onFailure()
            }
        })
    }
}

/** A chat transport that can't get its token can't connect: the chat screen says so. */
class TransportErrorHandler(private val service: UjetChatService) {
    fun onTokenFailed() = service.sessionListener.onConnectFailed()
}
