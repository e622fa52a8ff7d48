package com.telrofen.welcome_sdk.data.local

/** The approved user's face as the back end keeps it: its link, the link's signature and the raw image's link. */
data class FaceInfo(val faceUrl: String?, val faceSignature: String?, val faceRawUrl: String?)
