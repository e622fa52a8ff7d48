package co.lorbemex.android

/** Something the back end asks the call screen to do during a call. */
interface CallAction
