package co.lorbemex.android

/** Base of the call service: a communication service with the session it serves. */
abstract class UjetBaseService : CommunicationService() {
    fun getSessionInfo(): SessionInfo = SessionInfo

    fun getSessionManager(): SessionInfo = SessionInfo
}
