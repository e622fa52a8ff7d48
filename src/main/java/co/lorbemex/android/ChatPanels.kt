package co.lorbemex.android

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.lorbemex.android.modulemanager.common.ui.domain.ChatHeaderStyle
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.StyleUtil

/** A panel of the chat list: a message and its buttons, in the UJET style. */
open class ChatPanelView(context: Context, @JvmField val ujetStyle: UjetStyle) : LinearLayout(context) {
    @JvmField
    val messageView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = ujetStyle.dpToPx(16f).toInt()
        setPadding(padding, padding, padding, padding)
        messageView.gravity = Gravity.CENTER
        UjetViewStyler.styleSecondaryText(ujetStyle, messageView)
        addView(messageView)
    }

    fun setMessage(message: CharSequence?) {
        messageView.text = message
    }

    protected fun addButton(text: Int, onClick: () -> Unit): FancyButton = FancyButton(context).also {
        it.setText(text)
        UjetViewStyler.stylePrimaryButton(ujetStyle, it)
        it.setOnClickListener { onClick() }
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = ujetStyle.dpToPx(8f).toInt() })
    }
}

/**
 * The chat list's header: the agent's avatar and a line about the chat, after the host's [prefix];
 * [headerStyle] may hide the avatar or the line and set the font.
 */
class ChatHeaderItem(
    context: Context,
    @JvmField val ujetStyle: UjetStyle,
    private val headerStyle: ChatHeaderStyle?,
    private val prefix: String?
) : LinearLayout(context) {
    @JvmField
    val avatarView = ImageView(context)
    private val textView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = ujetStyle.dpToPx(48f).toInt()
        addView(avatarView, LayoutParams(size, size))
        addView(textView)
        UjetViewStyler.styleSecondaryText(ujetStyle, textView)
        StyleUtil.updateFontStyle(context, textView, headerStyle?.font)
        avatarView.visibility = if (headerStyle?.agentIconVisible == false) View.GONE else View.VISIBLE
        textView.visibility = if (headerStyle?.messageTrayVisible == false) View.GONE else View.VISIBLE
        setText(null)
    }

    fun setText(text: String?) {
        textView.text = listOfNotNull(prefix, text).joinToString(" ")
    }
}

/** The menu is after hours: the company's message, and a new chat on another menu. */
class AfterHoursView(context: Context, ujetStyle: UjetStyle) : ChatPanelView(context, ujetStyle) {
    private var restartListener: (() -> Unit)? = null

    init {
        setMessage(context.getString(R.string.ujet_chat_after_hours))
        addButton(R.string.ujet_chat_new) { restartListener?.invoke() }
    }

    fun setRestartChatButtonClickListener(listener: () -> Unit) {
        restartListener = listener
    }
}

/** The chat was dismissed: resume it, or start a new one. */
class ResumeChatView(context: Context, ujetStyle: UjetStyle) : ChatPanelView(context, ujetStyle) {
    private var resumeListener: (() -> Unit)? = null
    private var newChatListener: (() -> Unit)? = null

    init {
        setMessage(context.getString(R.string.ujet_chat_resume_message))
        addButton(R.string.ujet_chat_resume) { resumeListener?.invoke() }
        addButton(R.string.ujet_chat_new) { newChatListener?.invoke() }
    }

    fun setResumeChatButtonClickListener(listener: () -> Unit) {
        resumeListener = listener
    }

    fun setNewChatButtonClickListener(listener: () -> Unit) {
        newChatListener = listener
    }
}

/** The chat ended: a new one from the start (its button is R.id.restart_button). */
class RestartChatView(context: Context, ujetStyle: UjetStyle) : ChatPanelView(context, ujetStyle) {
    init {
        setMessage(context.getString(R.string.ujet_chat_notification_ended))
        addButton(R.string.ujet_chat_new) {}.id = R.id.restart_button
    }
}

/** The end user was deflected from waiting for an agent: they may reach us another way. */
class DeflectionView(context: Context, ujetStyle: UjetStyle) : ChatPanelView(context, ujetStyle) {
    init {
        setMessage(context.getString(R.string.ujet_message_chat_deflection_overcapacity))
    }
}
