/*
 * Collects optional chat styling choices through a mutable Builder and turns them into a read-only
 * options object. Each setter overwrites its field and returns the same builder, so calls can be
 * chained. Build reads the builder's current values once, so later builder calls don't change
 * options already built.
 */
package co.lorbemex.android.modulemanager.common.ui

import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.common.ui.domain.ChatStyles
import co.lorbemex.android.modulemanager.entrypoints.ui.UjetUI

class UjetStylesOptions private constructor(builder: Builder) {
    companion object {
        enum class QuickReplyButtonsStyle {
            GROUPED,
            INDIVIDUAL,
        }
    }

    /**
     * Null when neither setChatStyles overload was called before build.
     */
    val chatStyles: ChatStyles? = builder.chatStyles
    val chatQuickReplyButtonsStyle: Companion.QuickReplyButtonsStyle? = builder.chatQuickReplyButtonsStyle

    class Builder {
        internal var chatStyles: ChatStyles? = null
        internal var chatQuickReplyButtonsStyle: Companion.QuickReplyButtonsStyle? = null

        /**
         * Determines how the Chat style options should appear.
         */
        fun setChatStyles(chatStyles: ChatStyles): Builder {
            this.chatStyles = chatStyles
            return this
        }

        /**
         * Determines how the Chat style options should appear.
         */
        fun setChatStyles(chatStyles: String?): Builder {
            // The raw, possibly null, string is handed to the UjetUI entry point for parsing. Its
            // result replaces any value set earlier, including one set by the other overload.
            this.chatStyles = EntryPointFactory.provideEntryPoint(
                UjetUI::class.java
            ).buildChatStylesFromJson(chatStyles)
            return this
        }

        /**
         * Determines how the chat quick reply buttons should be presented (grouped or individual buttons).
         */
        fun setChatQuickReplyButtonsStyle(chatQuickReplyButtonsStyle: Companion.QuickReplyButtonsStyle): Builder {
            this.chatQuickReplyButtonsStyle = chatQuickReplyButtonsStyle
            return this
        }

        fun build(): UjetStylesOptions {
            return UjetStylesOptions(this)
        }
    }

}
