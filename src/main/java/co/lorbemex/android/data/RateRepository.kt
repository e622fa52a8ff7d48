package co.lorbemex.android.data

import co.lorbemex.android.BaseEntity

/**
 * The communication the end user may rate once it has ended (a survey or a CSAT rating), and the
 * survey answers given so far. [clear] ends the rating: the answers were sent, or it was skipped.
 */
class RateRepository {
    @Volatile
    var rate: Rate? = null

    /** The chat service hands in its chat on every update; the answers stay while it is the same chat. */
    fun setRatingChat(chat: BaseEntity) {
        if (rate?.let { it.signature == chat.collectionName && it.id == chat.id } != true) {
            rate = Rate(chat.collectionName, chat.id)
        }
    }

    fun clear() {
        rate = null
    }
}

/** A communication to rate: [signature] is its collection on the back end ("calls", "chats"), [id] its id. */
class Rate(val signature: String, val id: Int) {
    /** The survey's answers by question position. */
    val answers = HashMap<Int, String>()
}
