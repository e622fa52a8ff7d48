/*
 * Runs one chat session as an Android service. onCreate builds the chat manager, message builder,
 * history loader and network monitor, and hands them the four listener objects. onStartCommand
 * then asks the manager's creator to create a chat for the menu id in the intent. Each chat the
 * manager reports goes through applyChat, which stores it, opens a transport when its status needs
 * one and redraws the view. Transport callbacks, upload results and pushed chat events all pass
 * through addMessages, which keeps the message store, the rating flag and the optional chatView in
 * step. onDestroy marks the chat finished on the server and detaches the shared ChatCoordinator
 * and ChatServiceHolder state.
 */
package co.lorbemex.android.service

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import co.lorbemex.android.AgentCache
import co.lorbemex.android.AgentPushEvent
import co.lorbemex.android.ApiRequest
import co.lorbemex.android.ChatAlertPushEvent
import co.lorbemex.android.ChatConfiguration
import co.lorbemex.android.ChatCoordinator
import co.lorbemex.android.ChatCreator
import co.lorbemex.android.ChatDismissedPushEvent
import co.lorbemex.android.ChatHistoryCallback
import co.lorbemex.android.ChatHistoryLoader
import co.lorbemex.android.ChatManager
import co.lorbemex.android.ChatMessageBuilder
import co.lorbemex.android.ChatMessagePushEvent
import co.lorbemex.android.ChatMessageStore
import co.lorbemex.android.ChatNoticePushEvent
import co.lorbemex.android.ChatNotificationManager
import co.lorbemex.android.ChatPushEvent
import co.lorbemex.android.ChatPushEventProvider
import co.lorbemex.android.ChatRefreshPushEvent
import co.lorbemex.android.ChatServiceHolder
import co.lorbemex.android.ChatSetupHelper
import co.lorbemex.android.ChatStatus
import co.lorbemex.android.ChatTransportDelegate
import co.lorbemex.android.ChatUpdatePushEvent
import co.lorbemex.android.ChatEventHandler
import co.lorbemex.android.CobrowseHost
import co.lorbemex.android.CobrowseScreen
import co.lorbemex.android.CreateChatCallback
import co.lorbemex.android.CreateChatRequestCallback
import co.lorbemex.android.FinishChatCallback
import co.lorbemex.android.HttpMethod
import co.lorbemex.android.LocalIdGenerator
import co.lorbemex.android.Logger2 as Logger
import co.lorbemex.android.MediaUploader
import co.lorbemex.android.NetworkMonitor
import co.lorbemex.android.PresenceCallback
import co.lorbemex.android.R
import co.lorbemex.android.ServiceUseCase
import co.lorbemex.android.ServiceUseCaseCallback
import co.lorbemex.android.ServiceUtils
import co.lorbemex.android.SessionEventData
import co.lorbemex.android.MenuEventData
import co.lorbemex.android.TransportErrorHandler
import co.lorbemex.android.CallTransportLogger
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.UploadRepository
import co.lorbemex.android.UjetBaseService
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.chat.message.ChatDismissedChatMessage
import co.lorbemex.android.commons.domain.chat.message.ChatEndedMessage
import co.lorbemex.android.commons.domain.chat.message.ChatMessageContent
import co.lorbemex.android.commons.domain.chat.message.ChatMessageStatus
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.NotificationMessage
import co.lorbemex.android.commons.domain.chat.message.SendableNotificationMessage
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import co.lorbemex.android.commons.libs.graffiti.cache.BitmapMemCache
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.data.model.ChatHistory
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransport
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportListener
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportState
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * The service is also the CobrowseHost handed to ChatCoordinator.attach in onCreate. Its fragment
 * manager, screen and root view answers come from the current chatView, so they are null while no
 * screen is attached.
 */
class UjetChatService : UjetBaseService(), CobrowseHost {

    /**
     * Set in onCreate. It holds the current chat, which isOtherChat, finishChat, onStartCommand
     * and every push refresh read.
     */
    @JvmField var chatManager: ChatManager? = null
    /**
     * Holds the paging and loaded state that loadChatHistory and onMessageReceived read. Created
     * after messageBuilder because it takes the builder in its constructor.
     */
    private var historyLoader: ChatHistoryLoader? = null
    @JvmField var notificationManager: ChatNotificationManager? = null
    private var messageBuilder: ChatMessageBuilder? = null
    private var setupHelper: ChatSetupHelper? = null
    /**
     * Created by applyChat only while this is null and the chat's status needs a connection.
     * sendMessage logs and drops every message while it is null.
     */
    @JvmField var chatTransport: ChatTransport<SendableChatMessage>? = null
    /**
     * Chat id taken from the latest AgentPushEvent. applyChat compares it with the chat being
     * applied to set isRestored, then clears it back to 0.
     */
    private var restoringChatId: Int = 0
    /**
     * When true, updateViewForChat shows the cached agent and sends presence for the chat on every
     * redraw.
     */
    private var isRestored = false
    /**
     * Latched by addMessages and never cleared in this class. Once this flag and hasAgentMessage
     * are both true, each addMessages call checks whether the chat can be rated.
     */
    private var hasEndUserMessage: Boolean = false
    private var hasAgentMessage = false
    /**
     * Last value delivered to onConfigurationLoaded. It can be null.
     */
    @JvmField var configuration: ChatConfiguration? = null
    /**
     * The attached screen, if any. Every view call goes through ?. so the service keeps working
     * with no screen, and onDestroy clears it.
     */
    @JvmField var chatView: ChatEventHandler? = null
    /**
     * Registered at the end of onCreate and unregistered and cleared in onDestroy.
     */
    @JvmField var networkMonitor: NetworkMonitor? = null

    /**
     * Agents keyed by "user-<id>", plus a member state per identity. The transport listener writes
     * 1 on join and 2 on leave, and applyChat reads the state to decide whether an agent keeps its
     * cached join time.
     */
    private val agentCache = AgentCache()
    @JvmField val messageStore = ChatMessageStore()
    /**
     * Its counter's incrementAndGet gives a fresh local id to each message made here: pending
     * media, sent notifications, live greetings and the chat-ended message.
     */
    @JvmField val localIdGenerator = LocalIdGenerator()
    /**
     * The provider is built only when onCreate first reads value to start collecting its events.
     */
    private val chatPushEventProvider: Lazy<ChatPushEventProvider> = lazy { ChatPushEventProvider() }
    @JvmField var chatInput: String? = ""

    /**
     * These four listener objects live as long as the service. onCreate and applyChat hand the
     * same objects to the chat manager, history loader, coordinator and transport factory.
     */
    val sessionListener = ChatSessionListener()
    val messageListener = ChatMessageListener()
    val transportListener = ChatTransportEventListener()
    val mediaUploadListener = MediaUploadListener()

    /**
     * Subscribers
     */

    inner class ChatSessionListener : ChatManager.Listener {
        // The first history page is requested with useCache true, so per_page is 2. Then the
        // session-created event is sent and the chat is applied, which may open the transport.
        override fun onChatCreated(chat: Chat) {
            loadChatHistory(true)
            UjetProviders.provideEventNotifier().notifySessionCreated(createChatEvent(UjetEventType.SessionCreated, chat, null))
            applyChat(this@UjetChatService, chat)
        }

        override fun onChatUpdated(chat: Chat) {
            applyChat(this@UjetChatService, chat)
        }

        // The session-ended event carries the store's message counts and the fixed state
        // "unknown". The service then stops and the holder is reset.
        override fun onNoChat(chat: Chat) {
            chatView?.close()

            UjetProviders.provideEventNotifier().notifySessionEnded(createChatEvent(UjetEventType.SessionEnded, chat, "unknown"))

            Logger.info("No chat, stopping the service")
            stopSelf()

            ChatServiceHolder.reset()
        }

        // Performs the same server update and resets as finishChat with isAgentEnded true, after
        // first showing the unsupported error. It then stops the service and resets the holder.
        override fun onNotSupported(chatId: Int) {
            chatView?.showUnsupportedError(getString(R.string.ujet_not_supported_error_message))
            ChatCoordinator.stop()

            chatManager?.let {
                it.chatApi.updateChatStatus(chatId,
                    ChatStatus.Finished,
                    FinishChatCallback(it, true, chatId))
            }
            getSessionManager().reset()
            ChatCoordinator.reset()
            stopSelf()
            ChatServiceHolder.reset()
        }

        // Reports CHAT_LIBRARY_NOT_FOUND's error code to the error notifier, then stops the
        // service.
        override fun onChatLibraryNotFound() {
            UjetProviders.provideErrorNotifier(this@UjetChatService).notifyError(UjetErrorCode.CHAT_LIBRARY_NOT_FOUND.errorCode)
            stopSelf()

            ChatServiceHolder.reset()
        }

        // Only shows an error on the screen. Unlike onChatFailed, the service keeps running.
        override fun onConnectFailed() {
            chatView?.showConnectError(getString(R.string.ujet_error_chat_connect_fail_android))
        }

        // With a screen attached, the error goes straight to it. Otherwise, if this service is
        // running, the chat activity is started with the code and message in the error_code and
        // error_message extras. Starting it from a service context needs FLAG_ACTIVITY_NEW_TASK.
        // In every case the reason is logged and the service stops.
        override fun onChatFailed(reason: String,
                                  errorCode: Int,
                                  errorMessage: String?) {
            chatView?.let {
                it.showError(errorCode, errorMessage)
            } ?: run {
                if (ServiceUtils.isServiceRunning(this@UjetChatService,
                        UjetChatService::class.java)) {
                    val intent = Intent(this@UjetChatService,
                        UjetChatActivity::class.java)
                    intent.putExtra("error_code",
                        errorCode)
                    intent.putExtra("error_message",
                        errorMessage)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(intent)
                } else {
                    Logger.warn("Try to start chat activity without chat service")
                }
            }
            Logger.warn("Chat failed with reason: [%s]",
                reason)
            stopSelf()

            ChatServiceHolder.reset()
        }

        // The configuration is stored even when no chat exists yet. The view receives it only when
        // the manager already holds a chat.
        override fun onConfigurationLoaded(configuration: ChatConfiguration?) {
            this@UjetChatService.configuration = configuration
            this@UjetChatService.chatManager?.chat?.let { chat ->
                this@UjetChatService.chatView?.showConfiguration(configuration, chat)
            }
        }
    }

    inner class ChatMessageListener : ChatHistoryLoader.Listener {

        /**
         * Each history message passes through addMessages, the same path as live ones, so the
         * rating flags and agent ids count history too.
         */
        override fun onMessageLoaded(chatMessage: ChatMessage) {
            addMessages(chatMessage)
        }
    }

    inner class ChatTransportEventListener : ChatTransportListener<SendableChatMessage> {

        /**
         * Set by applyChat right before it connects the transport. While it is null, typing events
         * do nothing and onMessageReceived drops every message.
         */
        var endUserIdentity: String? = null

        /**
         * CONNECTED and DISCONNECTED return early when the manager has no chat. ERROR ends the
         * chat on the server as agent-ended. Any other state is ignored.
         */
        override fun onTransportStateChanged(state: ChatTransportState) {
            var chat: Chat? = null
            when (state) {
                ChatTransportState.CONNECTED -> {
                    // On connect, the full status view is drawn first, then the connected flag is
                    // set.
                    chat = chatManager?.chat ?: return
                    chatView?.onChatConnected()
                    updateViewForChat(chat)
                    chatView?.setConnected(true)
                }
                ChatTransportState.DISCONNECTED -> {
                    chat = chatManager?.chat ?: return
                    chatView?.setConnected(false)
                    chatView?.showDisconnected(chat)
                }
                ChatTransportState.ERROR -> finishChat(true)
                else -> {
                }
            }
        }

        /**
         * Refreshes the chat so the agent arrives through applyChat, and records state 1 for this
         * identity.
         */
        override fun onMemberJoined(identity: String) {
            chatManager?.refreshChat()
            agentCache.memberStates[identity] = 1
        }

        /**
         * State 2 makes the next applyChat for this key stamp the current time as the agent's join
         * time instead of keeping the cached one.
         */
        override fun onMemberLeft(identity: String) {
            chatManager?.refreshChat()
            agentCache.memberStates[identity] = 2
        }

        /**
         * Only typing by an identity other than the end user shows the indicator. Nothing is shown
         * while endUserIdentity is null.
         */
        override fun onTypingStarted(identity: String) {
            this.endUserIdentity?.let { user ->
                if (user != identity) {
                    chatView?.showTyping()
                }
            }
        }

        override fun onTypingEnded(identity: String) {
            this.endUserIdentity?.let { user ->
                if (user != identity) {
                    chatView?.hideTyping()
                }
            }
        }

        /**
         * A message that is already Failed keeps that status, and any other becomes Sent.
         * addMessages then stores it and redraws it with the new status.
         */
        override fun onMessageSent(message: SendableChatMessage) {
            message as SendableChatMessage
            if (message.messageStatus != ChatMessageStatus.Failed) {
                message.messageStatus = ChatMessageStatus.Sent
            }
            addMessages(message)
        }

        /**
         * The message is marked Failed and stored and redrawn the same way as a sent one.
         */
        override fun onMessageSendFailed(message: SendableChatMessage) {
            message as SendableChatMessage
            message.messageStatus = ChatMessageStatus.Failed
            addMessages(message)
        }

        /**
         * The body is deserialized into ChatMessageContent, and the builder turns it into a list
         * of messages for the end user's identity. msgs is null when there is no builder, no
         * end-user identity or no parsed content, and then the body is logged and nothing happens.
         */
        override fun onMessageReceived(id: String?, body: String?, authorIdentity: String?, date: Date, consumedIndex: Long) {
            val msgs = messageBuilder?.let { builder ->
                val identity = this.endUserIdentity ?: return
                val chatMessage = builder.serializer.deserialize(body,
                    ChatMessageContent::class.java)
                chatMessage?.let {
                    builder.build(id,
                        it,
                        authorIdentity,
                        date,
                        consumedIndex,
                        identity,
                        null)
                }
            }

            if (msgs == null) {
                Logger.info("Can't parse chat message: %s", body)
                return
            }

            // Sub-indexes follow the builder's order after nulls are dropped. For example, a body
            // that yields three messages gives sub-indexes 0, 1 and 2.
            msgs.filterNotNull().forEachIndexed { index, chatMessage ->
                chatMessage.assignSubIndex(index)
                // A dismissed message sets the local chat's status and redraws the assigned view
                // at once, then asks the server for the full chat. The message itself is then
                // ignored by shouldIgnoreMessage below.
                if (chatMessage is ChatDismissedChatMessage) {
                    val chat = chatManager?.chat
                    val uicChatsView = chatView
                    if (chat != null && uicChatsView != null) {
                        chat.setStatus(chatMessage.status)
                        uicChatsView.showAssigned(chat, agentCache.getAgent(chat))
                    }

                    Logger.debug("ChatDismissed message received. Refreshing full chat status")
                    chatManager?.refreshChat()
                }

                // Messages are kept only while the end user's identity is known.
                val identity = endUserIdentity
                if (identity != null) {
                    // Ignore the end user's own notifications and dismissed messages
                    if (shouldIgnoreMessage(this@UjetChatService, identity, chatMessage)) {
                        Logger.verbose("Ignoring chat message: %s", body)
                    } else {
                        // Modify timestamp of photos, videos and texts to be after greeting
                        if (ChatCoordinator.hasPendingGreeting
                            && (chatMessage is GreetingChatMessage || chatMessage is VirtualAgentChatMessage)) {
                            // Pending end-user messages move to the greeting's time plus 1 ms, so
                            // they sort just after it. For example, a greeting at time T moves
                            // each such message to T + 1 ms.
                            val timestamp = chatMessage.timestamp
                            val calendar = Calendar.getInstance()
                            calendar.time = timestamp
                            calendar.add(Calendar.MILLISECOND, 1)

                            val pendingMessages = messageStore.messages.filter { m ->
                                m is EndUserPhotoChatMessage
                                    || m is VideoChatMessage
                                    || m is EndUserChatMessage
                            }.filter { it.localId != 0 } // this chat's own; the history's (local id 0) keep their times
                            pendingMessages.forEach { m ->
                                m.timestamp = calendar.time
                                m.localTimestamp = null
                            }

                            // Listeners are told once, after every timestamp has moved. The flag
                            // is then cleared, so only the first greeting or virtual-agent message
                            // after it was set shifts anything.
                            messageStore.listener?.onTimestampsChanged()

                            ChatCoordinator.hasPendingGreeting = false
                        }

                        // Until the loader reports its history as loaded, the message goes to the
                        // loader's pendingMessage instead of the store and view.
                        val loader = historyLoader
                        if (loader != null && loader.isHistoryLoaded) {
                            // A live greeting gets a fresh local id from the shared counter before
                            // it is stored.
                            if (chatMessage is GreetingChatMessage) {
                                chatMessage.localId = localIdGenerator.counter.incrementAndGet()
                            }
                            addMessages(chatMessage)
                        } else {
                            loader?.pendingMessage = chatMessage
                        }
                    }
                }
            }
        }
    }

    /**
     * Files are matched back to their messages by local id. A file whose local id is null or 0 is
     * skipped in both loops.
     */
    inner class MediaUploadListener : MediaUploader.Listener {
        override fun onUploadFinished(successMediaFiles: Array<MediaFile>, failedMediaFiles: Array<MediaFile>) {
            successMediaFiles.forEach {
                val localId = it.localId ?: 0
                if (localId != 0) {
                    messageStore.findMediaMessage(localId)?.let { message ->
                        message.messageStatus = ChatMessageStatus.Sent
                        // Uploaded media are sent over the transport rather than added here.
                        // onMessageSent or onMessageSendFailed adds them back with their final
                        // status.
                        sendMessage(message)
                    }
                }
            }

            // Messages whose upload failed are marked Failed and collected for a single redraw.
            val notUploadedMessages = mutableListOf<ChatMessage>()

            failedMediaFiles.forEach {
                val localId = it.localId ?: 0
                if (localId != 0) {
                    messageStore.findMediaMessage(localId)?.let { message ->
                        message.messageStatus = ChatMessageStatus.Failed
                        notUploadedMessages.add(message)
                    }
                }
            }

            // Runs even when nothing failed, in which case the view is called with no messages.
            addMessages(*notUploadedMessages.toTypedArray())
        }

        /**
         * Videos become pending VideoChatMessage entries, and photos and screenshots become
         * pending EndUserPhotoChatMessage entries, each with a new local id and the current time.
         * Other file types get no message.
         */
        override fun onUploadStarted(mediaFiles: Array<MediaFile>) {
            val mediaMessages = mutableListOf<ChatMessage>()
            for (mf in mediaFiles) {
                if (mf.type == MediaFile.Type.Video) {
                    mediaMessages.add(VideoChatMessage.createPending(localIdGenerator.counter.incrementAndGet(), Date(), mf))
                } else if (mf.type == MediaFile.Type.Photo || mf.type == MediaFile.Type.Screenshot) {
                    mediaMessages.add(EndUserPhotoChatMessage.createPending(localIdGenerator.counter.incrementAndGet(), Date(), mf))
                }
            }

            addMessages(*mediaMessages.toTypedArray())
        }
    }

    /** The chat's media live in the SDK's upload repository, where its message builder looks them up. */
    override fun getUploadRepository(): UploadRepository? = UjetProviders.provideUploadRepository(this)

    /**
     * Implementations
     */
    override fun onCreate() {
        // Order matters here: the manager must exist before the message builder, which takes it,
        // and the builder before the history loader, which takes the builder.
        super.onCreate()

        val apiManager = UjetProviders.provideApiManager(this)
        // The same setup helper is also passed to ChatCreator. onStartCommand prepares it through
        // the creator, and applyChat notifies it on connect through this field.
        this.setupHelper = ChatSetupHelper(apiManager)

        val socket = ChatManager(UjetProviders.provideApiManager(this),
            ChatCreator(applicationContext,
                UjetProviders.provideUjetContext(this),
                UjetProviders.provideApiManager(this),
                UjetProviders.provideChooseLanguage(this),
                UjetProviders.provideUseCaseHandler(),
                LocalRepository.getInstance(this,
                    UjetProviders.provideRepositoryDependency()),
                this.setupHelper))

        this.chatManager = socket

        // The session listener is attached before start, so callbacks fired while the manager
        // starts still reach it.
        socket.listener = sessionListener
        socket.isRunning = true

        socket.start()

        notificationManager = ChatNotificationManager(this)
        // 100001 is the one notification id used here, by showNotification and by onDestroy. Any
        // earlier notification with it is cleared before the service goes to the foreground.
        notificationManager!!.cancel(100001)
        notificationManager?.startForeground()


        val chatListener = mediaUploadListener

        // Collection runs in the service's lifecycle scope, so it ends when that lifecycle is
        // destroyed. Each pushed event goes to handleChatEvent.
        lifecycleScope.launch {
            chatPushEventProvider.value.events.collect { handleChatEvent(it) }
        }
        // The service is passed in two argument positions, and mediaUploadListener is passed so
        // upload start and finish come back to this service.
        ChatCoordinator.attach(this,
            lifecycleScope,
            this,
            chatListener)

        val manager = chatManager
        if (manager != null) {
            messageBuilder = ChatMessageBuilder(this,
                Uson.getInstance(),
                UjetProviders.provideUploadRepository(this),
                UjetProviders.provideUjetContext(this),
                agentCache,
                manager,
                localIdGenerator)

            // Runs the service use case with empty request values, and its callback receives this
            // service.
            UjetProviders.provideUseCaseHandler().execute(UjetProviders.provideServiceUseCase(this),
                ServiceUseCase.RequestValues(),
                ServiceUseCaseCallback(this))
        }

        // messageBuilder is passed as it stands at this point, because it is created in the block
        // above.
        historyLoader = ChatHistoryLoader(this,
            UjetProviders.provideApiManager(this),
            messageStore,
            localIdGenerator,
            messageBuilder)
        historyLoader?.listener = messageListener

        // Called after the managers and loader exist, so the chat activity is notified of a
        // service that is already set up.
        UjetChatActivity.onChatServiceCreated(this)

        // The first lambda runs on disconnect and the second on reconnect, and each only logs and
        // updates the screen.
        networkMonitor = NetworkMonitor({
            Logger.warn("Network disconnected")
            chatView?.showNetworkDisconnected()
        }, {
            Logger.debug("Network reconnected")
            chatView?.showNetworkReconnected()
        })
        networkMonitor?.register(this)

        Logger.notice("UjetChatService created")

    }

    override fun onDestroy() {
        Logger.debug("Chat service destroy")

        // The transport is disconnected before anything else is torn down.
        chatTransport?.disconnect()

        networkMonitor?.unregister(this)
        networkMonitor = null

        notificationManager?.let {
            it.cancel(100001)
            // stopForeground(true) also removes the foreground notification, and the flag records
            // that it is gone.
            if (it.foreground) {
                it.service.stopForeground(true)
                it.foreground = false
            }
        }
        notificationManager = null

        // The manager's listener is cleared and it is marked finished before the status update, so
        // no later session callback reaches this service. Unlike finishChat, this passes
        // isAgentEnded false and resets neither the session manager nor ChatCoordinator.
        chatManager?.let {
            it.isRunning = false
            it.listener = null
            it.isFinished = true
            it.isRunning = false
            it.chat?.let { existedChat ->
                val chatId: Int = existedChat.id
                it.chatApi.updateChatStatus(chatId, ChatStatus.Finished, FinishChatCallback(it, false, chatId))
            }
        }

        historyLoader?.listener = null
        chatView = null
        // Clears the stored chat so nothing read later sees the ended one.
        getLocalRepository().setChat(null)

        ChatServiceHolder.chatService = null

        // Cached bitmaps are cleared and ChatCoordinator is detached last, after every reference
        // into this service has been cleared.
        BitmapMemCache.clear()
        ChatCoordinator.detach()

        super.onDestroy()
    }

    /**
     * A chat is created only when the intent's menu_id is positive, the manager has no chat, and
     * no creation for that same menu is running. For example, two starts with menu 5 create one
     * chat. A start with menu 7 while menu 5 is being created sets creatingMenuId to 7 and starts
     * another request. START_NOT_STICKY keeps the system from restarting the service with a null
     * intent after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val menuId = intent?.getIntExtra("menu_id", 0) ?: 0
        if (menuId > 0) {
            val socket = chatManager
            if (socket != null) {
                val existedChat = socket.chat
                if (existedChat != null) {
                    Logger.warn("Already chat %d is in progress",
                        existedChat.id)
                } else {
                    if (menuId <= 0) {
                        socket.listener?.onChatFailed("No menu id to create a chat",
                            0,
                            null)
                    } else {
                        val waitingMenu = socket.creatingMenuId
                        if (waitingMenu == menuId) {
                            Logger.notice("Already creating a chat with menu %d",
                                waitingMenu)
                        } else {
                            socket.creatingMenuId = menuId
                            val creator = socket.chatCreator
                            val callback = CreateChatRequestCallback(socket,
                                menuId)

                            // With no transport factory registered, the callback is told at once
                            // and no setup runs. Otherwise the setup helper prepares, and
                            // CreateChatCallback continues creation for this menu.
                            EntryPointFactory
                                .provideEntryPoints(ChatTransportFactory::class.java)
                                .let {
                                    if (it.isEmpty()) {
                                        Logger.warn("No chat transports available")
                                        callback.onNoTransport()
                                    } else {
                                        creator.setupHelper?.prepare(CreateChatCallback(creator, menuId, callback))
                                    }
                                }

                            Logger.info("Creating chat with menu %d", menuId)
                        }
                    }
                }
            }
        } else {
            Logger.warn("Menu id doesn't exists")
        }

        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    /**
     * Follows the same rule as shouldShowNotification: background app or no chat activity running.
     */
    override fun canShowNotification(): Boolean {
        return shouldShowNotification()
    }

    /**
     * Uses the same 100001 id that onCreate and onDestroy cancel.
     */
    override fun showNotification(message: String) {
        notificationManager?.showNotification(100001, message)
    }

    override fun fragmentManager(): FragmentManager? {
        return chatView?.fragmentManager()
    }

    override fun cobrowseScreen(): CobrowseScreen? {
        return chatView?.cobrowseScreen()
    }

    override fun rootView(): View? {
        return chatView?.rootView()
    }

    override fun refreshView() {
        chatView?.refreshView()
    }

    override fun endSessionWithoutRating() {
        // The ratable flag is cleared before finishing. addMessages can still set it true again if
        // a qualifying message arrives afterwards.
        getLocalRepository().rateRepository.setRatable(false)
        finishChat(false)
    }

    override fun endSession() {
        // Ends the chat as not agent-ended and keeps the rating state as it is.
        finishChat(false)
    }

    /**
     * Public methods
     */

    fun loadChatHistory(useCache: Boolean) {
        // Requests GET chats/histories at the loader's current page. useCache true asks for
        // per_page 2, and false asks for 1. The response is handled by ChatHistoryCallback, which
        // gets the loader, the page size and the flag. Nothing happens before onCreate has created
        // the loader.
        historyLoader?.let { loader ->
            val perPage = if (useCache) {
                2
            } else {
                1
            }

            val apiManager = loader.apiManager
            val page = loader.page
            val callback = ChatHistoryCallback(loader, perPage, useCache)
            val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "chats/histories", HttpMethod.Get)
                .addQueryParam("page", page)
                .addQueryParam("per_page", perPage)
                .build()
            apiManager.execute(request, ChatHistory::class.java, callback)
        }
    }

    fun handleChatEvent(event: ChatPushEvent) {
        // Events for any chat other than the current one, or arriving while there is no chat, are
        // dropped.
        if (isOtherChat(event.chatId)) {
            return
        }

        // Every kind except ChatMessagePushEvent refreshes the chat. Update, dismissed and message
        // events notify when shouldShowNotification holds. Notice and alert events notify only
        // when the app is in the background, which is the stricter test.
        when (event) {
            is ChatUpdatePushEvent -> {
                chatManager?.refreshChat()

                val title = event.message ?: return
                if (!shouldShowNotification()) {
                    return
                }
                notificationManager?.notify(title) ?: return
            }
            is ChatRefreshPushEvent -> {
                chatManager?.refreshChat()
            }
            is ChatDismissedPushEvent -> {
                chatManager?.refreshChat()
                if (shouldShowNotification()) {
                    notificationManager?.notify(getString(R.string.ujet_push_chat_dismissed)) ?: return
                }
            }
            is ChatNoticePushEvent -> {
                chatManager?.refreshChat()

                val title = event.message ?: return
                if (!isInBackground()) {
                    return
                }
                notificationManager?.notify(title) ?: return
            }
            is ChatMessagePushEvent -> {
                val title = event.message ?: return
                if (!shouldShowNotification()) {
                    return
                }
                notificationManager?.notify(title) ?: return
            }
            is AgentPushEvent -> {
                // Remembers the chat id so the next applyChat for this chat counts as a restore. A
                // nonzero agent id also removes "user-<id>" from the cache, so a later applyChat
                // stamps a fresh join time for that agent.
                restoringChatId = event.chatId
                chatManager?.refreshChat()

                val agentId = event.agentId
                if (agentId == 0) {
                    return
                }
                agentCache.removeAgent("user-$agentId")
            }
            is ChatAlertPushEvent -> {
                chatManager?.refreshChat()
                if (!isInBackground()) {
                    return
                }
                notificationManager?.notify(event.message) ?: return
            }
        }
    }

    fun finishChat(isAgentEnded: Boolean) {
        // ChatCoordinator is stopped before the server update, and the session manager and
        // coordinator are reset without waiting for the update's result. The service itself keeps
        // running.
        ChatCoordinator.stop()
        chatManager?.let {
            it.chat?.let { existedChat ->
                val chatId: Int = existedChat.id
                it.chatApi.updateChatStatus(chatId, ChatStatus.Finished, FinishChatCallback(it, isAgentEnded, chatId))
            }
        }
        getSessionManager().reset()
        ChatCoordinator.reset()
    }

    fun createChatEvent(
        eventType: UjetEventType,
        chat: Chat,
        state: String?
    ): SessionEventData {
        // The id is sent as a string, and both branches use "chat" as the session type.
        val chatId = chat.id.toString()

        // Only SessionEnded events carry the store's end-user and agent message counts, the
        // agent's display name and the given state. Other types send 0, 0 and nulls in those
        // places.
        if (eventType === UjetEventType.SessionEnded) {
            val endUser = chat.endUser
            val bs = messageStore
            val agent = chat.agent

            return SessionEventData(MenuEventData(chat.menuId
                .toString(),
                chat.menuName,
                chat.menuPath,
                getSessionInfo().url),
                "chat",
                chatId,
                endUser?.identifier,
                bs.endUserMessageCount,
                bs.agentMessageCount,
                agent?.displayName,
                state,
                null,
                getSessionInfo().analyticsStage)

        } else {
            val endUser = chat.endUser
            return SessionEventData(MenuEventData(chat.menuId
                .toString(),
                chat.menuName,
                chat.menuPath,
                getSessionInfo().url),
                "chat",
                chatId,
                endUser?.identifier,
                0,
                0,
                null,
                null,
                null,
                getSessionInfo().analyticsStage)

        }
    }

    override fun sendCobrowseCode(sessionCode: String, deviceId: String) {
        // Builds {"code": {"type": "cobrowseCode", "data": sessionCode}, "device_id": deviceId}
        // and sends it as a cobrowseCodeGenerated notification. addMessages shows such
        // notifications but never puts them in the store, and sendMessage drops them when no
        // transport exists.
        val data = JSONObject()
            .put("type",
                "cobrowseCode")
            .put("data",
                sessionCode)
        val eventData = JSONObject()
        eventData.put("code",
            data)
        eventData.put("device_id",
            deviceId)
        sendMessage(SendableNotificationMessage(localIdGenerator.counter.incrementAndGet(),
            Date(),
            "cobrowseCodeGenerated",
            eventData))
    }

    /**
     * True when the app is in the background, or when it is in the foreground but no chat activity
     * is running.
     */
    fun shouldShowNotification(): Boolean =
        isInBackground() || !UjetInternal.INSTANCE.isAnyActivityRunning(UjetChatActivity::class.java)

    fun isInBackground(): Boolean {
        val context = this@UjetChatService
        return ServiceUtils.isAppInForeground(context).not()
    }

    /**
     * With no current chat, every id counts as another chat's, so pushed events are ignored until
     * a chat exists.
     */
    fun isOtherChat(chatId: Int): Boolean {
        val c = chatManager?.chat
        return c == null || c.id != chatId
    }

    /**
     * Does nothing without a view. Status ordinal 0 shows queued, 1 and 6 waiting, 2 and 7
     * assigned, and 3 to 5 ended. Ordinal 6 passes the chat's assigned agent instead of the cached
     * one, and any other ordinal draws no status.
     */
    fun updateViewForChat(chat: Chat) {
        if (chatView == null) {
            return
        }

        when (chat.statusEnum.ordinal) {
            0 ->
                chatView?.showQueued(chat)
            1 ->
                chatView?.showWaiting(chat, agentCache.getAgent(chat))
            2,
            7 ->
                chatView?.showAssigned(chat, agentCache.getAgent(chat))
            3,
            4,
            5 ->
                chatView?.showEnded(chat, agentCache.getAgent(chat))
            6 ->
                chatView?.showWaiting(chat, chat.assignedAgent)
            else -> {
            }
        }

        // Chat transport status
        chatTransport?.let {
            val chatClientState = it.getState()
            // CONNECTING counts as connected here, so only the remaining states show the
            // disconnected view. Nothing is drawn for the transport when none exists.
            if (chatClientState != ChatTransportState.CONNECTED &&
                chatClientState != ChatTransportState.CONNECTING) {
                chatView?.showDisconnected(chat)
            } else {
                chatView?.showConnected(chat)
            }
        }

        // While isRestored holds, every redraw also sends presence for the chat's menu and
        // language through a PresenceCallback, until a later applyChat recomputes the flag.
        if (isRestored) {
            // Update view with agent data
            val agent = agentCache.getAgent(chat)
            if (agent != null) {
                chatView?.showRestoredAgent(chat, agent)
            }

            chatManager?.let {
                val menuId = chat.menuId
                val language = chat.language

                val contexts = PresenceCallback(menuId,
                    language,
                    it)
                it.chatApi.sendPresence(menuId, language, "chat", contexts)
            }
        }

    }

    /**
     * Stores every message except SendableNotificationMessage and updates the latched end-user and
     * agent flags. It also tracks agent ids, then shows all passed messages, notifications
     * included. A sent notification counts as an end-user message for rating.
     */
    fun addMessages(vararg chatMessage: ChatMessage) {
        for (segment in chatMessage) {
            val isNotification = segment is SendableNotificationMessage
            if (!isNotification) {
                messageStore.put(segment)
            }

            if (!hasEndUserMessage) {
                if (segment is EndUserChatMessage ||
                    isNotification) {
                    hasEndUserMessage = true
                }
            }

            if (!hasAgentMessage) {
                if (segment is HumanAgentChatMessage ||
                    segment is VirtualAgentChatMessage ||
                    segment is VirtualAgentDocumentChatMessage ||
                    segment is VirtualAgentPhotoChatMessage ||
                    segment is VirtualAgentVideoChatMessage) {
                    hasAgentMessage = true
                }
            }

            segment.senderAgent?.let { agent ->
                messageStore.agentIds.add(agent.id)
                // hasMultipleAgents becomes true once agentIds holds more than one entry.
                messageStore.hasMultipleAgents = messageStore.agentIds.size > 1
            }

        }

        // Rating is enabled only after both kinds of message have been seen, while the status is
        // Assigned, Finished or VaAssigned and the store holds at least three messages. For
        // example, a greeting plus one end-user reply is two messages and does not qualify. This
        // code never sets the flag false.
        if (hasEndUserMessage && hasAgentMessage) {
            chatManager?.let {
                val existedChat = it.chat
                if (existedChat != null) {
                    val status = existedChat.statusEnum
                    val validStatus = status == ChatStatus.Assigned ||
                        status == ChatStatus.Finished ||
                        status == ChatStatus.VaAssigned
                    val atLeast3Msgs = 3 <= messageStore.messages.size
                    if (validStatus && atLeast3Msgs) {
                        getLocalRepository().rateRepository.setRatable(true)
                    }
                }
            }
        }

        chatView?.showMessages(*chatMessage)
    }

    override fun sendNotificationMessage(message: String) {
        // The notification gets a fresh local id and the current time before it is sent.
        sendMessage(SendableNotificationMessage(localIdGenerator.counter.incrementAndGet(),
            Date(),
            message))
    }

    /**
     * Messages are sent only through the transport. Their results come back through onMessageSent
     * or onMessageSendFailed, which add them to the store and view.
     */
    fun sendMessage(chatMessage: SendableChatMessage) {
        val transport = chatTransport
        if (transport == null) {
            Logger.warn("Chat client hasn't been initialized")
            return
        }

        transport.send(chatMessage)
    }


    companion object {

        /**
         * Called for every created and updated chat. It saves the chat for the repository and for
         * rating, refreshes the agent cache and opens the transport when needed. It then reports a
         * started chat, handles restore and end, and finally redraws the view.
         */
        fun applyChat(context: UjetChatService, chat: Chat) {
            context.getLocalRepository().setChat(chat)
            context.getLocalRepository().rateRepository.setRatingChat(chat)

            chat.agent?.let { agent ->
                val key = "user-${agent.id}"
                val cachedAgent = context.agentCache.agents[key]
                val memberState = context.agentCache.memberStates[key] ?: 1
                // An agent keeps its cached join time only when it is cached and its state is 1,
                // and a state never recorded defaults to 1. For example, after onMemberLeft stores
                // 2, the agent gets the current time and the state stays 2 until the next join.
                agent.joinTime = if (cachedAgent != null && memberState == 1) {
                    cachedAgent.joinTime
                } else {
                    System.currentTimeMillis()
                }
                context.agentCache.agents[key] = agent
                context.agentCache.memberStates[key] = memberState
            }

            var connectChatTransport = false
            var finished = false

            // Ordinals 0, 1 and 6 need a transport, ordinals 3 to 5 end the chat, and any other
            // ordinal is only logged.
            when (chat.statusEnum.ordinal) {
                0,
                1,
                6 -> {
                    connectChatTransport = true
                }

                3,
                4,
                5 -> {
                    finished = true
                }

                else -> {
                    Logger.info("Chat status is " + chat.statusEnum)
                }
            }

            // When no factory matches the provider type, or the chat has no channel id,
            // chatTransport stays null and a later applyChat tries again.
            if (connectChatTransport && context.chatTransport == null) {
                val providerType = chat.getProviderType()
                val providerFactory = EntryPointFactory
                    .provideEntryPoints(ChatTransportFactory::class.java)
                    .firstOrNull {
                        it.transportType == providerType
                    }

                if (providerFactory == null) {
                    Logger.error("No chat transport factory found for provider type: $providerType, chat id: ${chat.id}")
                } else {
                    val api = context.getApiManager()
                    val id = chat.id
                    val delegate = ChatTransportDelegate(api, id, context.getLocalRepository(), TransportErrorHandler(context))

                    val token = chat.getChannelId()
                    if (token != null) {
                        val transport = providerFactory.createChatTransport(
                            context,
                            token,
                            chat.getRegion(),
                            context.transportListener,
                            delegate,
                            CallTransportLogger)
                        // The end user's identity is set before connect, so typing and message
                        // callbacks can tell the end user apart from other members.
                        context.transportListener.endUserIdentity = chat.endUser?.identifier
                        transport.connect()
                        context.chatTransport = transport
                        Logger.debug("Created chat client")
                    }
                }
            }

            // Runs on every applyChat that meets the condition, not only the first one, and a
            // VaAssigned status qualifies even without a connected transport.
            if (context.chatTransport?.getState() == ChatTransportState.CONNECTED ||
                chat.statusEnum === ChatStatus.VaAssigned) {
                ChatCoordinator.onChatStarted(chat)
                context.setupHelper?.onChatConnected(chat)
            }

            // For example, an AgentPushEvent for chat 42 sets restoringChatId to 42. Applying chat
            // 42 then makes isRestored true and clears the id, so the next apply of chat 42 makes
            // it false again.
            context.isRestored = context.restoringChatId == chat.id
            if (context.isRestored) {
                // Reset the stored chat id once the chat has been restored.
                context.restoringChatId = 0
            }

            // An ended chat disconnects its transport and adds a chat-ended message flagged with
            // whether the chat timed out. It also zeroes the stored chat_wait_time and timestamp.
            // chatTransport stays set after the disconnect, so this chat never gets a second
            // transport.
            if (finished) {
                context.chatTransport?.disconnect()

                val timeout = chat.hasTimeout()
                context.addMessages(ChatEndedMessage(context.localIdGenerator.counter.incrementAndGet(),
                    Date(),
                    timeout, context.getString(R.string.ujet_chat_notification_ended),
                    false))
                context.getLocalRepository()
                    .chatRepository
                    .save("chat_wait_time", 0)
                context.getLocalRepository().chatRepository.saveTimestamp(0L)
            }

            context.updateViewForChat(chat)
        }

        /**
         * True for notifications whose member identity matches the given one, and for every
         * ChatDismissedChatMessage whatever its author.
         */
        fun shouldIgnoreMessage(context: UjetChatService,
            ignoringAuthorIdentity: String,
            message: ChatMessage): Boolean =
            ((message is NotificationMessage
                && ignoringAuthorIdentity == message.memberIdentity)
                || message is ChatDismissedChatMessage)

    }
}
