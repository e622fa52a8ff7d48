package co.lorbemex.android.modulemanager

/**
 * A module's set-up hook. [ModuleManager.configure] finds every implementation through
 * java.util.ServiceLoader (META-INF/services/co.lorbemex.android.modulemanager.Configurable).
 */
interface Configurable {
    fun configure(configurationsMap: Map<String, Any>)
}
