package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A server entity: its id, its meta data, and where it lives (collection "chats", entity "chat").
 */
abstract class BaseEntity : Communication {
    @SerializedName("id")
    override var id: Int = 0

    @SerializedName("meta")
    var meta: Map<String, Any>? = null

    abstract val collectionName: String

    abstract val entityName: String

    override fun getType(): String = collectionName
}

/** A call or chat in progress as the back end names it: its collection ("calls", "chats") and id. */
interface Communication {
    val id: Int

    fun getType(): String
}
