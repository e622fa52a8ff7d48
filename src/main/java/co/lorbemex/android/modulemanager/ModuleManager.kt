/*
 * Registers the built-in implementation of each entry-point interface with EntryPointFactory, then
 * lets configure hand a settings map to every Configurable found on the classpath. The defaults
 * are set once, when the object is first used, which is before configure can run.
 */
package co.lorbemex.android.modulemanager

import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.call.DefaultCallTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.DefaultChatTransportFactory
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import co.lorbemex.android.modulemanager.entrypoints.ui.UjetUI
import java.util.ServiceLoader

object ModuleManager {
    var initialized = false

    init {
        EntryPointFactory.registerDefaultPoint(Cobrowse::class.java, Cobrowse.defaultImplementation)
        EntryPointFactory.registerDefaultPoint(ChatTransportFactory::class.java, DefaultChatTransportFactory)
        EntryPointFactory.registerDefaultPoint(CallTransportFactory::class.java, DefaultCallTransportFactory)
        EntryPointFactory.registerDefaultPoint(Logger::class.java, Logger)
        EntryPointFactory.registerDefaultPoint(UjetUI::class.java, UjetUI.defaultImplementation)
        EntryPointFactory.registerDefaultPoint(Configuration::class.java, Configuration.defaultImplementation)
    }

    fun configure(configurationsMap: Map<String, Any>) {
        // ServiceLoader finds the Configurable implementations listed under META-INF/services.
        // Each one gets the same map, and a repeated call runs all of them again.
        ServiceLoader.load(Configurable::class.java).forEach {
            it.configure(configurationsMap)
        }
        // This is set only after every Configurable has returned, so an exception thrown by one
        // leaves it false.
        initialized = true
    }
}
