package co.lorbemex.android

/** What the phone-number screen sets up: an in-app IVR call (a call back now) or a scheduled call. */
enum class CallCreateType {
    InAppIvrCall,
    Scheduled
}
