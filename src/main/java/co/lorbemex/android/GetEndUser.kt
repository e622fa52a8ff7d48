package co.lorbemex.android

/** The signed-in end user; the call set-up takes it, and its screens read nothing from it yet. */
class GetEndUser
