package co.lorbemex.android

/** Reports to the back end when the end user is deflected to another channel; the chat and call screens use it. */
class DeflectedEventManager
