package co.lorbemex.android

/** The audible (hold) messages of a menu; the call screens read them. */
class GetAudibleMessages
