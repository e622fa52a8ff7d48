/*
 * One page of chat history as read from the server: the chat interactions and the pagination data
 * that comes with them. Both fields may be null. Equality and hashing compare them structurally,
 * so two histories with equal lists and equal pagination are equal.
 */
package co.lorbemex.android.data.model

import androidx.annotation.Keep

import co.lorbemex.android.commons.libs.uson.SerializedName

internal class ChatHistory @Keep constructor(
    @SerializedName("chats")
    private var chats: List<ChatInteraction>? = null,
    @SerializedName("pagination")
    private var pagination: Pagination? = null
) {

    fun getChats(): List<ChatInteraction>? {
        return chats
    }

    fun getPagination(): Pagination? {
        return pagination
    }

    override fun toString(): String {
        return "ChatHistory(chats=$chats, pagination=$pagination)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatHistory) return false

        if (chats != other.chats) return false
        if (pagination != other.pagination) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chats?.hashCode() ?: 0
        result = 31 * result + (pagination?.hashCode() ?: 0)
        return result
    }
}
