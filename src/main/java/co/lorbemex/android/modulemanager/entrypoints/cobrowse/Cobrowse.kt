package co.lorbemex.android.modulemanager.entrypoints.cobrowse

import android.app.Application
import android.util.Log
import co.lorbemex.android.modulemanager.EntryPointFactory

/**
 * The default bodies only log. An implementation that overrides nothing acts as if the module were
 * absent: isEnabled is false and the state is INACTIVE.
 */
interface Cobrowse {
    enum class State {
        INACTIVE,
        PENDING,
        ACTIVE,
    }

    interface SessionStateListener {
        fun onSessionStateUpdated(state: State)
    }

    /**
     * Create screen sharing event with the given [customData] info.
     *
     * @param application Your [Application] instance
     * @param customData Custom data info to sent it to the agent
     * @param sessionStateListener [SessionStateListener] instance which will receive event when
     *     screen sharing session state is updated.
     * @param onSessionActivationRequest Callback which will be invoked when the agent asks the user
     *     to activate a sharing session. The Cobrowse will do nothing after receive the agent's
     *     request. To accept the request, call [Cobrowse.grantActivateSessionRequest] with true.
     *     Otherwise, call [Cobrowse.grantActivateSessionRequest] with false.
     * @param onSessionRemoteControlRequest Callback which will be invoked when the agent asks the
     *     user to grant the remote control to them. The Cobrowse will do nothing after receive the
     *     agent's request. To accept the request, call [Cobrowse.grantRemoteControlRequest] with
     *     true. Otherwise, call [Cobrowse.grantRemoteControlRequest] with false.
     * @param onSessionCreated Callback which will be invoked when the session is created
     * @param onSessionCreationError Callback which will be invoked when the session creation is
     *     failed
     */
    fun createSession(
        application: Application,
        customData: Map<String, String>,
        sessionStateListener: SessionStateListener,
        onSessionActivationRequest: () -> Unit = {},
        onSessionRemoteControlRequest: () -> Unit = {},
        onSessionCreated: (sessionId: String) -> Unit = {},
        onSessionCreationError: (error: Error) -> Unit =
            {},
    ) {
        // None of the callbacks is ever invoked here, so a caller waiting for onSessionCreated or
        // onSessionCreationError gets neither.
        Log.d(TAG, PLACEHOLDER_MESSAGE)
    }

    /**
     * Stop cobrowse session
     *
     * @param callback callback which will be invoked when the session is stopped
     */
    fun stopSession(callback: (error: Error?) -> Unit) {
        // The callback is never called, not even with null.
        Log.d(TAG, PLACEHOLDER_MESSAGE)
    }

    /**
     * [State] of the current cobrowse session
     *
     * @return state of the current cobrowse session
     */
    val sessionState: State
        get() = State.INACTIVE

    /**
     * Grant or reject the activation session request from the agent
     *
     * @param grant Pass true if you want to grant the activation session to the agent, otherwise
     *     pass false.
     */
    fun grantActivateSessionRequest(grant: Boolean) {
        Log.d(TAG, PLACEHOLDER_MESSAGE)
    }

    /**
     * Grant or reject the remote control request from the agent
     *
     * @param grant Pass true if you want to grant the remote control to the agent, otherwise pass
     *     false.
     */
    fun grantRemoteControlRequest(grant: Boolean) {
        Log.d(TAG, PLACEHOLDER_MESSAGE)
    }

    /**
     * Checks if cobrowse module is added as dependency to project
     *
     * @return true if module is available, otherwise false.
     */
    val isEnabled: Boolean
        get() = false

    /**
     * The companion implements Cobrowse itself, so callers write Cobrowse.createSession(...) and
     * each call is forwarded to the resolved instance.
     */
    companion object : Cobrowse {
        private const val TAG = "CobrowsePlaceholder"

        private const val PLACEHOLDER_MESSAGE =
            "This is a placeholder in case cobrowse module is not added as dependency"

        /*
         * The default implementation in case the implementation is not found
         */
        internal val defaultImplementation: Cobrowse = object : Cobrowse {}

        /**
         * Resolved once, on first use of any member, and then reused for the life of the process.
         * By default the lazy delegate is synchronized, so concurrent first calls resolve it only
         * once.
         */
        private val instance by lazy { EntryPointFactory.provideEntryPoint(Cobrowse::class.java) }

        /**
         * An override cannot redeclare default arguments. The defaults from the interface still
         * apply, so calling with only application, customData and listener works.
         */
        override fun createSession(
            application: Application,
            customData: Map<String, String>,
            sessionStateListener: SessionStateListener,
            onSessionActivationRequest: () -> Unit,
            onSessionRemoteControlRequest: () -> Unit,
            onSessionCreated: (sessionId: String) -> Unit,
            onSessionCreationError: (error: Error) -> Unit,
        ) {
            instance.createSession(
                application,
                customData,
                sessionStateListener,
                onSessionActivationRequest,
                onSessionRemoteControlRequest,
                onSessionCreated,
                onSessionCreationError,
            )
        }

        override fun stopSession(callback: (error: Error?) -> Unit){
            instance.stopSession(callback)
        }

        /**
         * Read through on every access rather than cached, so it tracks the current session.
         */
        override val sessionState: State
            get() = instance.sessionState

        override fun grantActivateSessionRequest(grant: Boolean) {
            instance.grantActivateSessionRequest(grant)
        }

        override fun grantRemoteControlRequest(grant: Boolean) {
            instance.grantRemoteControlRequest(grant)
        }

        /**
         * Reports whatever the resolved instance reports. The interface default is false.
         */
        override val isEnabled: Boolean
            get() = instance.isEnabled
    }
}
