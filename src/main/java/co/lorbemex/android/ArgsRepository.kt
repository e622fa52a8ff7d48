package co.lorbemex.android

/** The arguments of the in-app IVR call the main screen hands on; the IVR screens read them. */
class ArgsRepository
