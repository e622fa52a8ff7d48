package co.lorbemex.android.modulemanager.common

/** Marks a module registered with EntryPointFactory, so the SDK can tell which modules are present. */
interface UjetModule {
    /** The module's name, e.g. "twilio_call". */
    val moduleName: String
}
