package com.telrofen.welcome_sdk.data.remote.beans

/** The back end's answer to an approval: its verdict and the approved user's id and token. */
class ApproveResponse(val success: Boolean, val id: String, val token: String)

/** The approved user's face image: its link and the link's signature. */
class FaceResponse(val faceUrl: String?, val faceSignature: String?)
