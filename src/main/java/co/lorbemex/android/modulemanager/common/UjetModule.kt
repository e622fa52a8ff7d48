package co.lorbemex.android.modulemanager.common

/** Marks a module registered with EntryPointFactory, so the SDK can tell which modules are present. */
interface UjetModule
