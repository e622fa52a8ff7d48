package co.lorbemex.android

/** The push events waiting for the main screen; the call and chat services fill it. */
class PushEventProvider
