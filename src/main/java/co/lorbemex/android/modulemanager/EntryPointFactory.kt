/*
 * Keeps, per interface class, a list of registered implementations plus one default, and lookups
 * prefer the registered ones over the default. The defaults arrive through registerDefaultPoint
 * from ModuleManager's initializer, so touching ModuleManager here loads them before any lookup.
 */
package co.lorbemex.android.modulemanager

import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory

object EntryPointFactory {
    private val registeredEntryPoints = mutableMapOf<Class<*>, List<Any>>()
    private val defaultEntryPoints = mutableMapOf<Class<*>, Any>()

    /**
     * Reading ModuleManager.initialized runs ModuleManager's init if it has not run yet, which
     * fills defaultEntryPoints.
     */
    init {
        if (!ModuleManager.initialized) {
            // Configure the module manager if it is not configured before.
            ModuleManager.configure(HashMap())
        }
    }

    fun <T> provideEntryPoints(clazz: Class<T>): List<T> {
        // With nothing registered, the result is a one-element list holding the default.
        val entryPoints = registeredEntryPoints[clazz] as? List<T> ?: return listOf(defaultEntryPoints[clazz] as T)
        return entryPoints.ifEmpty { listOf(defaultEntryPoints[clazz] as T) }
    }

    private fun hasEntryPointForType(clazz: Class<*>): Boolean {
        // True only when the first registered implementation is not the default, so registering
        // the default object itself still gives false.
        return provideEntryPoints(clazz).firstOrNull() != defaultEntryPoints[clazz]
    }

    fun hasCallEntryPoint(): Boolean {
        return hasEntryPointForType(CallTransportFactory::class.java)
    }

    fun hasChatEntryPoint(): Boolean {
        return hasEntryPointForType(ChatTransportFactory::class.java)
    }

    fun <T : Any> provideEntryPoint(clazz: Class<T>): T {
        return ((registeredEntryPoints[clazz] as? List<*>)?.firstOrNull() ?: defaultEntryPoints[clazz]) as T
    }

    internal fun registerDefaultPoint(clazz: Class<*>, entryPoint: Any) {
        defaultEntryPoints[clazz] = entryPoint
    }

    fun <T : Any> registerEntryPoint(clazz: Class<T>, entryPoint: T) {
        // Builds a new list each time, so duplicates are kept and the first registration stays the
        // one provideEntryPoint returns.
        registeredEntryPoints[clazz] = (registeredEntryPoints[clazz] ?: ArrayList()) + entryPoint
    }
}
