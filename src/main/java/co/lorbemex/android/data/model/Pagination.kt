/*
 * Pagination block of a chat history response. Only nextPage has a getter; perPage is used only in
 * toString, equals and hashCode. Both fields are nullable and are compared structurally.
 */
package co.lorbemex.android.data.model

import androidx.annotation.Keep

import co.lorbemex.android.commons.libs.uson.SerializedName

internal class Pagination @Keep constructor(
    @SerializedName("next_page")
    private var nextPage: Int? = null,
    @SerializedName("per_page")
    private var perPage: Int? = null
) {

    override fun toString(): String {
        return "Pagination(nextPage=$nextPage, perPage=$perPage)"
    }

    fun getNextPage(): Int? {
        return nextPage
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pagination) return false

        if (nextPage != other.nextPage) return false
        if (perPage != other.perPage) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field contributes 0 before the usual multiply by 31.
        var result = nextPage?.hashCode() ?: 0
        result = 31 * result + (perPage?.hashCode() ?: 0)
        return result
    }
}
