/*
 * Name, numeric id and avatar URL of the user behind a transcript entry, mapped from server keys.
 * All fields are nullable, and the class compares them structurally.
 */
package co.lorbemex.android.data.model

import androidx.annotation.Keep

import co.lorbemex.android.commons.libs.uson.SerializedName

internal class UserData @Keep constructor(
    @SerializedName("name")
    private var name: String? = null,
    @SerializedName("id")
    private var id: Int? = null,
    @SerializedName("avatar_url")
    private var avatarUrl: String? = null
) {

    override fun toString(): String {
        return "UserData(name=$name, id=$id, avatarUrl=$avatarUrl)"
    }

    fun getAvatarUrl(): String? {
        return avatarUrl
    }

    fun getId(): Int? {
        return id
    }

    fun getName(): String? {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserData) return false

        if (name != other.name) return false
        if (id != other.id) return false
        if (avatarUrl != other.avatarUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        // An Int's hash is its own value, so adding id directly matches id.hashCode(). A null id
        // adds 0, like the other null fields.
        result = 31 * result + (id ?: 0)
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        return result
    }
}
