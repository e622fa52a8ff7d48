package co.lorbemex.android

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The scope of the call service's checks that outlive one callback; they run on the main thread. */
object CoroutineScopes {
    val scope: CoroutineScope = MainScope()
}

/** Logs what a coroutine throws instead of letting it crash the app. */
class LoggingExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.warn("Coroutine failed: %s", exception)
    }
}
