package co.lorbemex.android

import co.lorbemex.android.service.UjetInAppIvrCallService
import kotlinx.coroutines.CoroutineScope

/** Runs on the in-app IVR call service's scope: pushed call updates take the path of fetched ones. */
class ServiceCoroutine(private val service: UjetInAppIvrCallService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (service.pushEventProvider.value as CallPushEventProvider).events.collect {
            UjetInAppIvrCallService.handleCallFetched(service, it)
        }
    }
}
