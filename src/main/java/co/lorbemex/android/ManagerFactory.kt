package co.lorbemex.android

/** Makes the SDK's managers; [ManagerInitializer] prepares what they share. */
object ManagerFactory
