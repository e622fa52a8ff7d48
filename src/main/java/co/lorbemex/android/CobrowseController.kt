package co.lorbemex.android

import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse

/** The co-browse session control of a call screen. */
interface CobrowseController {
    fun getSession(): CobrowseSession
}

/** A screen's co-browse session: the co-browse module's [state] as last reported to it. */
class CobrowseSession : CobrowseController {
    var state: Cobrowse.State = Cobrowse.State.INACTIVE
        private set

    fun updateSessionState(state: Cobrowse.State) {
        this.state = state
    }

    override fun getSession(): CobrowseSession = this
}
