package co.lorbemex.android.data

import co.lorbemex.android.BaseEntity
import co.lorbemex.android.Call

/**
 * The communication the end user may rate once it has ended (a survey or a CSAT rating), and the
 * survey answers given so far. [clear] ends the rating: the answers were sent, or it was skipped.
 */
class RateRepository {
    @Volatile
    var rate: Rate? = null

    @Volatile
    private var ratable = true

    /** The session's call as last read. */
    @Volatile
    var call: Call? = null
        private set

    /** The call that reached an agent, which the rating is about. */
    @Volatile
    var ratedCall: Call? = null
        private set

    /** False once the session ended in a way that is not rated (e.g. the host's disconnect). */
    val isRatable: Boolean
        get() = ratable

    fun setRatable(ratable: Boolean) {
        this.ratable = ratable
    }

    fun setCall(call: Call) {
        this.call = call
    }

    fun setRatedCall(call: Call) {
        ratedCall = call
        setRatingChat(call)
    }

    /** The chat service hands in its chat on every update; the answers stay while it is the same chat. */
    fun setRatingChat(chat: BaseEntity) {
        if (rate?.let { it.signature == chat.collectionName && it.id == chat.id } != true) {
            rate = Rate(chat.collectionName, chat.id)
        }
    }

    fun clear() {
        rate = null
        ratable = true
        call = null
        ratedCall = null
    }
}

/** A communication to rate: [signature] is its collection on the back end ("calls", "chats"), [id] its id. */
class Rate(val signature: String, val id: Int) {
    /** The survey's answers by question position. */
    val answers = HashMap<Int, String>()
}
