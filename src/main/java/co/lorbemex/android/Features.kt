package co.lorbemex.android

/** A smart-action feature of this build; FeatureChecker tells whether it can be used. */
interface Feature {
    fun isAvailable(): Boolean
}

/** Photos: taken with the camera or picked from the gallery. */
class PhotoFeature : Feature {
    override fun isAvailable() = true
}

/** Videos: recorded or picked from the gallery. */
class VideoFeature : Feature {
    override fun isAvailable() = true
}

/** A text the end user types. */
class TextFeature : Feature {
    override fun isAvailable() = true
}

/** Identity verification. */
class VerificationFeature : Feature {
    override fun isAvailable() = true
}
