/*
 * Shared factory whose invoke creates a new CallPushEventProvider on every call.
 */
package co.lorbemex.android.service

import co.lorbemex.android.CallPushEventProvider

class CallPushEventProviderSupplier {
    operator fun invoke() = CallPushEventProvider()

    companion object {
        val instance = CallPushEventProviderSupplier()
    }
}
