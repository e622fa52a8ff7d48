package co.lorbemex.android

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Call updates that arrive by push. The SDK takes no push payloads yet (Ujet only answers
 * canHandlePush), so none arrive; the services collect them like polled updates.
 */
open class CallPushEventProvider {
    val events: Flow<Call> = emptyFlow()
}

/** The pushed updates of an in-app IVR call. */
class IvrCallPushEventProvider : CallPushEventProvider()
