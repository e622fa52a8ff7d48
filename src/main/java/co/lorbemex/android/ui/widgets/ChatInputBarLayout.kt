/*
 * A chat input bar view: it inflates its own layout, and once init() runs it styles the container,
 * the icon buttons and the message field from optional style options, falling back to UjetStyle
 * colours and built-in icons. User actions go out through ChatInputBarListener: icon clicks, every
 * text change, the send action and quick-reply taps. Typing previews are throttled through a
 * main-looper Handler to one pending message, which reports the field's text as it is when the
 * message fires; onStop cancels it. init() must run first, because the listener, the style and the
 * saved footer height are all unset until then, so callbacks do nothing and styling is skipped.
 */
package co.lorbemex.android.ui.widgets

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.common.ui.domain.ChatInputBarStyle
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.extensions.setVisibility
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil
import co.lorbemex.android.ui.util.StyleUtil
import com.google.android.material.button.MaterialButton

internal class ChatInputBarLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Null until init(); every callback goes through ?. so events before init are dropped.
     */
    private var listener: ChatInputBarListener? = null

    /**
     * Holds the text from just before the latest edit, set in beforeTextChanged, so
     * afterTextChanged can tell a real change from a no-op.
     */
    private var ongoingInput = ""

    private var ujetStyle: UjetStyle? = null
    private var inputBarStyles: ChatInputBarStyle? = null

    //Chat Input Visibility/sizing
    private val rootView: LinearLayout
    /**
     * The root height captured in init(), used to restore the bar after setChatInputVisible(false)
     * collapses it to zero.
     */
    private var footerViewHeight = 0

    //Main Chat Input Layout
    private val mainInputContainer: LinearLayout
    private val sendPhotoButton: ImageView
    private val escalateButton: ImageView
    private val cobrowseButton: ImageView
    private val messageEditText: EditText

    fun setSendPhotoEnabled(enabled: Boolean) {
        sendPhotoButton.isEnabled = enabled
    }

    fun setEscalateEnabled(enabled: Boolean) {
        // A missing style counts as not hidden: with inputBarStyles null, null == false is false,
        // so only an explicit visible = false keeps the icon hidden.
        val purposelyHidden = inputBarStyles?.escalateIcon?.visible == false
        escalateButton.setVisibility(enabled && !purposelyHidden, View.VISIBLE, View.GONE)
    }

    fun setImeActionLabel(text: String) {
        messageEditText.setImeActionLabel(text, EditorInfo.IME_ACTION_SEND)
    }

    fun setHint(text: String?) {
        messageEditText.hint = text
    }

    // region Initialization
    fun init(
      ujetStyle: UjetStyle,
      listener: ChatInputBarListener,
      shouldHidePhotoButton: Boolean,
      styleOptions: UjetStylesOptions?
    ) {
        this.ujetStyle = ujetStyle
        // The listener is set before the styling calls below, so the setText("") inside
        // applyMessageBoxStyles already reports an empty input to it.
        this.listener = listener
        this.inputBarStyles = styleOptions?.chatStyles?.userInputBar

        //footerViewHeight is used as dynamic sizing for Chat Input
        footerViewHeight = rootView.layoutParams.height
        quickReplyButtons = rootView.findViewById(R.id.footer_quick_reply_buttons)

        applyMainInputContainerStyles(inputBarStyles)
        applySendPhotoButtonStyles(shouldHidePhotoButton, inputBarStyles)
        applyEscalateButtonStyles()
        applyCobrowseButtonStyles(inputBarStyles)
        applyMessageBoxStyles(inputBarStyles)
    }

    /**
     * Only computes the answer and does not touch the button: true when cobrowse is available and
     * the style does not set the icon to invisible, otherwise false.
     */
    fun getCoBrowseButtonVisibility(cobrowseAvailable: Boolean): Boolean {
        if (cobrowseAvailable) {
            val purposelyHidden = inputBarStyles?.cobrowseIcon?.visible == false
            if (!purposelyHidden) {
                return true
            }
        }
        return false
    }

    val coBrowseButtonView: ImageView
        get() = cobrowseButton
    // endregion

    /*
     * Input Listener Callbacks
     */
    internal interface ChatInputBarListener {
        fun onSendChatMessagePreview(currentInput: String)
        /**
         * A null answer counts as unavailable, since the caller checks == true.
         */
        fun isChatPreviewAvailable(): Boolean?
        fun showEscalateConfirmation()
        fun onCobrowseButtonClicked()
        fun onPhotoIconClicked()
        fun onSetChatInput(input: String)
        fun onChatMessageSend(message: String)
        fun onQuickReplyClicked(
          chatMessage: VirtualAgentQuickReplyButtonsChatMessage,
          quickReplyButton: QuickReplyButton
        )
    }

    /**
     * Reads the live field text on each access, so the delayed preview sends the text as of firing
     * time.
     */
    private val ongoingInputMessage: String
        get() = messageEditText.text.toString()

    /*
     * View Styling / Overrides
     */
    private fun applyMainInputContainerStyles(styleObject: ChatInputBarStyle?) {
        // Skips all container styling if init() has not supplied a style.
        val ujetStyle = ujetStyle ?: return
        val topBorderView = mainInputContainer.findViewById<View>(R.id.top_border)
        var topBorderColor: Int

        val topBorderColorString = styleObject?.topBorder?.color
        // A resource id of 0 is the "not found" result, which selects the collapsed border below;
        // the variable later holds the resolved colour int instead of the id.
        topBorderColor = StyleUtil.getColorResIdByName(context, topBorderColorString)
        var topBorderThicknessInDP = 0
        val topBorderWidth = styleObject?.topBorder?.width
        // With no width given, thickness stays 0, so a border colour alone still gives a
        // zero-height border.
        if (topBorderWidth != null) {
            topBorderThicknessInDP = topBorderWidth
        }

        if (topBorderColor == 0) {
            // Collapses the border to zero height instead of hiding it, so the container keeps its
            // layout.
            topBorderView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        } else {
            topBorderColor = DesignUtil.getColor(context, topBorderColor)
            topBorderView.setBackgroundColor(topBorderColor)

            val topBorderThicknessInPX = DesignUtil.dpToPx(context, topBorderThicknessInDP).toInt()
            topBorderView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBorderThicknessInPX)
        }

        //Styling Main Container Background Color
        var mainInputContainerBackgroundColor: Int
        val mainInputContainerBackgroundColorString = styleObject?.backgroundColor
        val mainInputContainerBackgroundColorResId = StyleUtil.getColorResIdByName(context, mainInputContainerBackgroundColorString)
        // No resolvable colour name falls back to the theme's footer background colour.
        if (mainInputContainerBackgroundColorResId == 0) {
            mainInputContainerBackgroundColor = ujetStyle.chatFooterBackgroundColor
        } else {
            mainInputContainerBackgroundColor = ContextCompat.getColor(context, mainInputContainerBackgroundColorResId)
        }

        mainInputContainer.setBackgroundColor(mainInputContainerBackgroundColor)
    }

    private fun applySendPhotoButtonStyles(shouldHidePhotoButton: Boolean, styleObject: ChatInputBarStyle?) {
        var shouldHide = shouldHidePhotoButton
        val buttonStyle = styleObject?.cameraIcon

        //Hide button if our configs explicitly say so
        if (buttonStyle?.visible == false) {
            shouldHide = true
        }
        sendPhotoButton.setVisibility(shouldHide, View.GONE, View.VISIBLE)

        //Update button image if provided
        val imageName = buttonStyle?.icon
        setButtonImageOfDefault(sendPhotoButton.context, sendPhotoButton, imageName, R.drawable.ujet_ic_camera)
        sendPhotoButton.setOnClickListener { listener?.onPhotoIconClicked() }
    }

    private fun applyEscalateButtonStyles() {
        val buttonStyle = inputBarStyles?.escalateIcon
        escalateButton.setVisibility(buttonStyle?.visible == false, View.GONE, View.VISIBLE)
        setButtonImageOfDefault(escalateButton.context, escalateButton, buttonStyle?.icon, R.drawable.ujet_ic_escalate_chat)
        escalateButton.setOnClickListener { listener?.showEscalateConfirmation() }
    }

    private fun applyCobrowseButtonStyles(styleObject: ChatInputBarStyle?) {
        val buttonStyle = styleObject?.cobrowseIcon
        cobrowseButton.setVisibility(buttonStyle?.visible == false, View.GONE, View.VISIBLE)
        setButtonImageOfDefault(cobrowseButton.context, cobrowseButton, buttonStyle?.icon, R.drawable.ujet_ic_cobrowse_chat)
        cobrowseButton.setOnClickListener { listener?.onCobrowseButtonClicked() }
    }

    /**
     * Uses the named drawable when it resolves, else the given default. The fallback flag goes to
     * styleChatButton so it knows which image it got; the icon is set even when there is no style.
     */
    private fun setButtonImageOfDefault(
      context: Context,
      buttonView: ImageView,
      buttonImageName: String?,
      defaultImage: Int
    ) {
        var invalidImage = false
        val resourceId = StyleUtil.getDrawableResIdByName(context, buttonImageName)
        if (resourceId == 0) {
            invalidImage = true
            buttonView.setImageResource(defaultImage)
        } else {
            buttonView.setImageResource(resourceId)
        }

        // Without a UjetStyle the image is still set but no theme styling is applied.
        val ujetStyle = ujetStyle ?: return
        UjetViewStyler.styleChatButton(ujetStyle, buttonView, invalidImage)
    }

    /*
     * Message Input/Editing
     */
    private fun applyMessageBoxStyles(styleObject: ChatInputBarStyle?) {
        // Without a UjetStyle none of the field setup below runs, including the text watcher and
        // the send action.
        val ujetStyle = ujetStyle ?: return
        UjetViewStyler.overrideTypeface(ujetStyle, messageEditText)
        UjetViewStyler.styleTertiaryEditText(ujetStyle, messageEditText)

        // Styling custom cursor color
        val cursorColor = StyleUtil.getColorResIdByName(context, styleObject?.inputField?.cursorColor)
        if (cursorColor != 0) {
            // From Android Q the cursor drawable can be set directly; older versions go through
            // StyleUtil.setCursorColor instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val cursorWidthDIP = DesignUtil.dpToPx(context, 2).toInt()
                val cursorHeightPX = messageEditText.textSize.toInt()
                val color = ContextCompat.getColor(context, cursorColor)
                // Both gradient stops are the same colour, so the cursor is a solid bar, 2dp wide
                // and as tall as the text size in pixels.
                val cursorDrawable = GradientDrawable(
                  GradientDrawable.Orientation.BOTTOM_TOP,
                  intArrayOf(color, color)
                )
                cursorDrawable.setSize(cursorWidthDIP, cursorHeightPX)
                messageEditText.textCursorDrawable = cursorDrawable
            } else {
                StyleUtil.setCursorColor(messageEditText, cursorColor)
            }
        }

        //Applying Hint Text
        val placeholderText = styleObject?.inputField?.placeholderText
        if (placeholderText != null) {
            setHint(placeholderText)
        }

        //Font Styling
        StyleUtil.updateFontStyle(context, messageEditText, styleObject?.inputField?.font)

        //Register Listeners
        messageEditText.addTextChangedListener(object : TextWatcher {
            // Every edit, blank ones included, is reported through onSetChatInput before the
            // preview check.
            override fun afterTextChanged(s: Editable) {
                val currentString = s.toString()
                listener?.onSetChatInput(currentString)

                if (currentString.isBlank()) {
                    //Blank input, no need to notify
                    return
                }

                // Throttles previews: a new one is scheduled only when none is pending. Example:
                // typing "h" at 0s schedules one, typing up to "hello" by 1.5s schedules nothing,
                // and at 2s "hello" is sent.
                if (listener?.isChatPreviewAvailable() == true
                  && ongoingInput != currentString && !messageUpdateHandler.hasMessages(MSG_UPDATE_MESSAGE_PREVIEW)) {
                    ongoingInput = currentString
                    messageUpdateHandler.sendMessageDelayed(messageUpdateHandler.obtainMessage(MSG_UPDATE_MESSAGE_PREVIEW), MESSAGE_PREVIEW_DELAY)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Records the pre-edit text, so ongoingInput differs from the new text whenever
                // the edit changed it.
                ongoingInput = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        messageEditText.imeOptions = EditorInfo.IME_ACTION_SEND
        messageEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        messageEditText.setMaxLines(INPUT_FIELD_MAX_LINES)
        // A fixed label at setup; a later setImeActionLabel call replaces it.
        messageEditText.setImeActionLabel("Send", EditorInfo.IME_ACTION_SEND)
        messageEditText.setOnEditorActionListener { v, actionId, event ->
            if (event == null && actionId != EditorInfo.IME_ACTION_SEND) {
                return@setOnEditorActionListener false
            }

            // Only Enter or the send action with non-empty text sends. Any other key event is still
            // consumed, because the lambda returns true.
            if (!messageEditText.text.isEmpty() && (event == null || event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                listener?.onChatMessageSend(v.text.toString())

                //Reset chat input view
                messageEditText.setText("")
            }
            true
        }

        // Cleaning up message edit text field
        messageEditText.setText("")

        //Styling Input Box Background Color
        var mainInputBackgroundColor: Int
        val backgroundColorString = styleObject?.backgroundColor
        val colorResourceId = StyleUtil.getColorResIdByName(context, backgroundColorString)
        // Uses the same backgroundColor option as the outer container, with the same footer colour
        // fallback.
        if (colorResourceId == 0) {
            mainInputBackgroundColor = ujetStyle.chatFooterBackgroundColor
        } else {
            mainInputBackgroundColor = ContextCompat.getColor(context, colorResourceId)
        }

        //Applying style params
        val borderThicknessInPX = DesignUtil.dpToPx(context, styleObject?.inputField?.border?.width?.toInt() ?: 0)
        val borderHexColor = styleObject?.inputField?.border?.color
        val cornerRadiusDP = DesignUtil.dpToPx(context, styleObject?.inputField?.cornerRadius?.toFloat() ?: 0f)

        // The border colour goes to createBorderedBackground as the unresolved value from the
        // style options.
        messageEditText.background = StyleUtil.createBorderedBackground(
          context,
          mainInputBackgroundColor,
          borderThicknessInPX,
          borderHexColor,
          cornerRadiusDP
        )

        //Applying padding based on background
        val originalMessageEditTextPadding = DesignUtil.getDimensionPixelSize(context, R.dimen.ujet_chat_input_bar_layout_padding)
        // Padding grows with the border so text does not overlap it. Example: base 8px and border
        // 2px give 10px on each side.
        val newMessageEditTextPadding = (originalMessageEditTextPadding + borderThicknessInPX).toInt()
        // A quarter of the corner radius is added top and bottom: a 16px radius adds 4px, so with
        // the example above the vertical padding is 14px.
        val extraPadding = (cornerRadiusDP / 4).toInt()
        messageEditText.setPadding(
          newMessageEditTextPadding, newMessageEditTextPadding + extraPadding,
          newMessageEditTextPadding, newMessageEditTextPadding + extraPadding
        )
    }

    /*
     * Miscellaneous/Helpers
     */
    private fun hideKeyboard(activity: Activity?) {
        // Returns silently when there is no activity, no InputMethodManager, or the field has no
        // window token yet, meaning it is not attached.
        val applicationContext = activity?.applicationContext ?: return
        val systemService = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE)
        val imanager = systemService as? InputMethodManager ?: return

        val token = messageEditText.windowToken ?: return
        imanager.hideSoftInputFromWindow(token, 0)
    }

    fun displaySavedChatInput(unsentInputMessage: String) {
        // Skips empty text and text equal to the field's current content, so the field is not
        // reset needlessly. A real set fires the watcher and may schedule a preview.
        if (unsentInputMessage.length > 0 && unsentInputMessage != ongoingInputMessage) {
            messageEditText.setText(unsentInputMessage)
        }
    }

    fun setChatInputVisible(activity: Activity, visible: Boolean) {
        // If the root has no layout params, nothing changes, not even the field's visibility.
        val params = rootView.layoutParams ?: return

        messageEditText.setVisibility(visible, View.VISIBLE, View.GONE)
        if (visible) {
            params.height = footerViewHeight
            rootView.layoutParams = params
        } else {
            // The bar is collapsed by height rather than by visibility, and the keyboard is closed
            // with it.
            params.height = 0
            rootView.layoutParams = params
            hideKeyboard(activity)
        }
    }

    fun onStop() {
        // Drops a pending preview so it does not fire after the screen stops; a later edit can
        // schedule a new one.
        messageUpdateHandler.removeMessages(MSG_UPDATE_MESSAGE_PREVIEW)
    }

    // Sends the current input as a chat preview when the delayed message fires
    private val messageUpdateHandler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_UPDATE_MESSAGE_PREVIEW) {
                listener?.onSendChatMessagePreview(ongoingInputMessage)
                return true
            }

            // Any other message id is left unhandled.
            return false
        }
    })

    //Quick reply buttons (for virtual agent)
    private var quickReplyButtons: View? = null

    fun updateQuickReplyButtons(chatMessage: ChatMessage?) {
        if (chatMessage !is VirtualAgentQuickReplyButtonsChatMessage
          || !chatMessage.quickReplyButtonsVisible) {
            quickReplyButtons?.visibility = View.GONE

            return
        }

        // Does nothing further if init() did not find the container.
        val quickReplyButtons = quickReplyButtons ?: return

        //Resetting button states
        quickReplyButtons.visibility = View.VISIBLE
        // All five slots are hidden first, so buttons from an earlier message don't linger when
        // the new one has fewer.
        for (buttonViewId in virtualAgentQuickReplyButtonViewIds) {
            quickReplyButtons.findViewById<View>(buttonViewId).visibility = View.GONE
        }

        // Without a style the container stays visible with every button hidden.
        val ujetStyle = ujetStyle ?: return

        // The current design can only handle up to 5 reply buttons.
        chatMessage.quickReplyButtons.take(5).forEachIndexed { index, quickReplyButton ->
            val viewId = virtualAgentQuickReplyButtonViewIds[index]
            val button = quickReplyButtons.findViewById<MaterialButton>(viewId)
            button.visibility = View.VISIBLE

            UjetViewStyler.stylePrimaryButton(ujetStyle, button)
            button.text = quickReplyButton.title

            button.setOnClickListener {
                listener?.onQuickReplyClicked(chatMessage, quickReplyButton)
            }
        }
    }

    companion object {
        private const val INPUT_FIELD_MAX_LINES = 4
        private const val MSG_UPDATE_MESSAGE_PREVIEW = 1

        /**
         * The preview delay in milliseconds, counted from the first edit after the last preview.
         */
        private const val MESSAGE_PREVIEW_DELAY = 2000L

        /**
         * The slot ids, in the order the quick replies fill them.
         */
        private val virtualAgentQuickReplyButtonViewIds = listOf(
          R.id.quick_reply_button_1,
          R.id.quick_reply_button_2,
          R.id.quick_reply_button_3,
          R.id.quick_reply_button_4,
          R.id.quick_reply_button_5
        )
    }

    init {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // these layout params apply to the bar itself.
        LayoutInflater.from(context).inflate(R.layout.chat_input_bar_layout, this).layoutParams =
          LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        rootView = findViewById(R.id.root_view)

        mainInputContainer = findViewById(R.id.main_input_container)
        sendPhotoButton = findViewById(R.id.photo_button)
        escalateButton = findViewById(R.id.escalate_button)
        cobrowseButton = findViewById(R.id.cobrowse_button)
        messageEditText = findViewById(R.id.message_edit_text)
    }
}
