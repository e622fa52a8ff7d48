package co.lorbemex.android

/** Thrown by the public API when the SDK is used before or without a proper init. */
class UjetException(message: String) : RuntimeException(message)
