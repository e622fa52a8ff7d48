package co.lorbemex.android

/** What the SDK is doing: which of its services runs. */
enum class UjetStatus {
    None,
    InChat,
    InVoiceCall,
    InPstnCall
}
