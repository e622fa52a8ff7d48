package com.telrofen.welcome_sdk.data

/** Which face image of an approved user the back end hands out. */
enum class FaceFetchOption(val value: String) {
    CROPPED("cropped");

    companion object {
        fun current() = CROPPED
    }
}

/** How the face image is handed out: a link signed for a time. */
enum class FaceFetchSetting(val value: String) {
    SIGNED_URL("signedUrl");

    companion object {
        fun current() = SIGNED_URL
    }
}
