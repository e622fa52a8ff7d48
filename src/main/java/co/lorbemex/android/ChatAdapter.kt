/*
 * Shows a chat as one RecyclerView list built from a flat row list: header views, then the data
 * source's messages except dismissed ones, then a typing row, then panel views. updateItems
 * rebuilds that list from dataSource, items and typingIndicatorVisible. addItem, removeItem and
 * onTimestampsChanged call it and then redraw the whole list. Other changes to those fields show
 * only after the caller does both. Rows map to three view types: panels hosted in a FrameLayout,
 * content-card carousels, and message bubbles that the typing row shares.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.domain.chat.message.ChatDismissedChatMessage
import co.lorbemex.android.commons.domain.chat.message.ChatEndedMessage
import co.lorbemex.android.commons.domain.chat.message.ChatMessageStatus
import co.lorbemex.android.commons.domain.chat.message.ContentCardChatMessage
import co.lorbemex.android.commons.domain.chat.message.DividerMarkerChatMessage
import co.lorbemex.android.commons.domain.chat.message.DocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.NotificationMessage
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.TransferFailedMessage
import co.lorbemex.android.commons.domain.chat.message.TransferStartedMessage
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import co.lorbemex.android.commons.libs.graffiti.Graffiti
import co.lorbemex.android.ui.adapters.ContentCardsAdapter
import co.lorbemex.android.ui.adapters.viewholders.ContentCardViewHolder
import co.lorbemex.android.ui.style.UjetStyle

/**
 * The chat list: its header first, then the messages of [dataSource] in time order, the typing
 * indicator while the agent types, and the panels added below them (after hours, resume, restart,
 * deflection). Taps on a message go to [chatItemClickListener].
 */
class ChatAdapter(private val context: Context, private val ujetStyle: UjetStyle) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ChatDataSource.Listener {

    /** What a message's own controls ask for: a resend, a content card, a quick reply. */
    interface ChatItemActionListener {
        fun onResendClicked(chatMessage: SendableChatMessage)

        fun onContentCardClicked(contentCard: ContentCard)

        fun onQuickReplyButtonClicked(chatMessage: VirtualAgentQuickReplyChatMessage, quickReplyButton: QuickReplyButton)
    }

    /** The views listed besides the messages: the header, then the panels. */
    @JvmField
    val items = ArrayList<View>()

    /**
     * Read only in updateItems and getChatMessage, so swapping it changes nothing on screen until
     * updateItems and a notify call.
     */
    @JvmField
    var dataSource: ChatDataSource? = null

    /**
     * Receives message taps, resend requests and content-card taps; nothing happens while null.
     */
    @JvmField
    var chatItemClickListener: ChatItemClickListener? = null

    /**
     * Adds the typing row after the messages at the next updateItems.
     */
    @JvmField
    var typingIndicatorVisible = false

    /**
     * Mixes three kinds: View for header and panels, ChatMessage, and the TYPING object; item
     * count and view types are read from it.
     */
    private var rows: List<Any> = emptyList()

    fun updateItems() {
        val source = dataSource
        // Reads indices 0 until getCount, drops nulls and dismissed messages, so a message's row
        // index can differ from its data source index.
        val messages = (0 until (source?.getCount() ?: 0)).mapNotNull { source?.getMessage(it) }
            .filter { it !is ChatDismissedChatMessage }
        // Headers go first whatever their place in items; panels keep the order they were added.
        // Example: items [panel A, header], three messages and typing on give header, m0, m1, m2,
        // typing, A: six rows.
        val (headers, panels) = items.partition { it is ChatHeaderItem }
        rows = headers + messages + (if (typingIndicatorVisible) listOf(TYPING) else emptyList()) + panels
    }

    /** The message at [position] of the data source. */
    fun getChatMessage(position: Int): ChatMessage? = dataSource?.getMessage(position)

    /**
     * Each change rebuilds rows and redraws the whole list rather than one position.
     */
    fun addItem(view: View) {
        items.add(view)
        updateItems()
        notifyDataSetChanged()
    }

    /**
     * A null or absent view leaves items as is but still rebuilds and redraws.
     */
    fun removeItem(view: View?) {
        items.remove(view)
        updateItems()
        notifyDataSetChanged()
    }

    override fun onTimestampsChanged() {
        // Sorting comes first so the rebuilt rows follow the new timestamps.
        dataSource?.sort()
        updateItems()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Content-card messages get their own type; every other ChatMessage and the typing row share
     * the bubble layout.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is View -> PANEL
        is ContentCardChatMessage -> CARDS
        else -> MESSAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Panels get an empty host; the panel itself is attached at bind time, so one host can
            // carry different panels as rows are recycled.
            PANEL -> object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}
            CARDS -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.ujet_chat_content_cards_item, parent, false)) {}
            else -> MessageViewHolder(inflater.inflate(R.layout.ujet_chat_message_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is View -> (holder.itemView as FrameLayout).run {
                removeAllViews()
                (row.parent as? ViewGroup)?.removeView(row)
                addView(row)
            }
            is ContentCardChatMessage -> holder.itemView.findViewById<RecyclerView>(R.id.content_cards).run {
                // The layout manager and card adapter are made anew on each bind; card taps go to
                // chatItemClickListener.
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = ContentCardsAdapter(row.contentCards, ujetStyle, null, object : ContentCardViewHolder.CardClickedCallback {
                    override fun onCardClicked(contentCard: ContentCard) {
                        chatItemClickListener?.onContentCardClicked(contentCard)
                    }
                })
            }
            is ChatMessage -> (holder as MessageViewHolder).bind(row)
            else -> (holder as MessageViewHolder).bindTyping()
        }
    }

    /** One message: its sender's name, picture or file icon, text and, for the end user's, whether it went. */
    private inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The item layout's root must be a LinearLayout; its gravity puts the bubble at the end
         * for the end user and at the start for others.
         */
        private val row = view as LinearLayout
        private val bubble: View = view.findViewById(R.id.bubble)
        private val name: TextView = view.findViewById(R.id.name)
        private val image: ImageView = view.findViewById(R.id.image)
        private val message: TextView = view.findViewById(R.id.message)
        private val status: TextView = view.findViewById(R.id.status)

        fun bind(chatMessage: ChatMessage) {
            val endUser = chatMessage.messageByEndUser()
            val agent = chatMessage.senderAgent
            show(
                if (endUser) Gravity.END else Gravity.START,
                agent?.displayName,
                text(chatMessage),
                when {
                    // The end-user check comes first, so an end user's document takes the end-user
                    // color; a message with no agent that is neither a document nor a virtual
                    // agent's gets no bubble.
                    endUser -> ujetStyle.chatEndUserMessageTopBubbleColor
                    chatMessage is VirtualAgentChatMessage -> ujetStyle.chatVirtualAgentMessageBubbleColor
                    agent != null || chatMessage is DocumentChatMessage -> ujetStyle.chatHumanAgentMessageBubbleColor
                    else -> null
                },
                if (endUser) ujetStyle.localMessageTextColor else ujetStyle.remoteMessageTextColor
            )
            showImage(chatMessage)
            val sendable = chatMessage as? SendableChatMessage
            // Status shows only for an end user's sendable message not yet Sent: Failed shows the
            // failure text, any other state the sending text.
            val state = if (endUser) sendable?.messageStatus else null
            status.visibility = if (state == null || state == ChatMessageStatus.Sent) View.GONE else View.VISIBLE
            status.setText(if (state == ChatMessageStatus.Failed) R.string.ujet_chat_message_failed else R.string.ujet_chat_message_sending)
            itemView.setOnClickListener {
                // Tapping a failed message asks for a resend; every other tap goes to
                // onChatMessageClicked.
                if (sendable != null && state == ChatMessageStatus.Failed) {
                    chatItemClickListener?.onResendClicked(sendable)
                } else {
                    chatItemClickListener?.onChatMessageClicked(chatMessage)
                }
            }
        }

        fun bindTyping() {
            // Holders are recycled between messages and the typing row, so the image, status and
            // click handler a message left are cleared here.
            show(Gravity.START, null, context.getString(R.string.ujet_chat_typing), null, ujetStyle.textSecondaryColor)
            image.visibility = View.GONE
            status.visibility = View.GONE
            itemView.setOnClickListener(null)
        }

        /**
         * Sets every field each time, including a null background when bubbleColor is null, so
         * nothing from the row a recycled holder showed before stays.
         */
        private fun show(gravity: Int, sender: String?, text: String?, bubbleColor: Int?, textColor: Int) {
            row.gravity = gravity
            name.text = sender
            name.visibility = if (sender == null) View.GONE else View.VISIBLE
            message.text = text
            // Empty or null text hides the text view, as for the types text() maps to null.
            message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            message.setTextColor(textColor)
            name.setTextColor(ujetStyle.textSecondaryColor)
            bubble.background = bubbleColor?.let {
                GradientDrawable().apply {
                    setColor(it)
                    cornerRadius = ujetStyle.dpToPx(12f)
                }
            }
        }

        private fun showImage(chatMessage: ChatMessage) {
            // An end user's photo prefers its thumbnail, else its media file's name; agents'
            // photos load from their URL.
            val source = when (chatMessage) {
                is EndUserPhotoChatMessage -> chatMessage.thumbnailFilename ?: chatMessage.mediaFile.filename
                is VideoChatMessage -> chatMessage.getThumbnailFilename()
                is HumanAgentPhotoChatMessage -> chatMessage.getPhotoUrl()
                is VirtualAgentPhotoChatMessage -> chatMessage.photoUrl
                else -> null
            }
            // Made visible first and hidden only in the last case, since a recycled holder may
            // have hidden it.
            image.visibility = View.VISIBLE
            when {
                // Loaded through Graffiti with the generic file icon as fallback; videos without a
                // thumbnail and documents use fixed icons instead.
                source != null -> Graffiti.with(context).from(source).fallback(co.lorbemex.android.commons.R.drawable.ujet_file_generic).into(image)
                chatMessage is VideoChatMessage -> image.setImageResource(co.lorbemex.android.commons.R.drawable.ujet_file_video)
                chatMessage is DocumentChatMessage -> image.setImageResource(chatMessage.getThumbnail())
                else -> image.visibility = View.GONE
            }
        }

        /**
         * Transfer failures show a fixed string rather than the message's own text; documents show
         * their file name; unlisted types give null, which hides the text view.
         */
        private fun text(chatMessage: ChatMessage): String? = when (chatMessage) {
            is EndUserChatMessage -> chatMessage.message
            is HumanAgentChatMessage -> chatMessage.getMessage()
            is VirtualAgentChatMessage -> chatMessage.message
            is GreetingChatMessage -> chatMessage.message
            is NotificationMessage -> chatMessage.message
            is TransferStartedMessage -> chatMessage.message
            is TransferFailedMessage -> context.getString(R.string.ujet_chat_transfer_failed)
            is ChatEndedMessage -> chatMessage.message
            is DividerMarkerChatMessage -> chatMessage.getMessage()
            is DocumentChatMessage -> chatMessage.mediaFile.filename
            else -> null
        }
    }

    private companion object {
        /**
         * The view types getItemViewType returns and onCreateViewHolder switches on; TYPING is a
         * plain marker row that reaches the else branches.
         */
        const val MESSAGE = 0
        const val PANEL = 1
        const val CARDS = 2

        /** The typing indicator's row. */
        val TYPING = Any()
    }
}
