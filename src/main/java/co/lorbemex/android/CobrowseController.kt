package co.lorbemex.android

import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse

/** The co-browse session control of a call screen. */
interface CobrowseController {
    /** The session it controls. */
    fun getSession(): CobrowseSession
}

/** A co-browse session as a screen shows it. */
interface CobrowseSession {
    fun updateState(state: Cobrowse.State)
}
