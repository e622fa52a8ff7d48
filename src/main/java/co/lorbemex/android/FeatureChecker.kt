package co.lorbemex.android

/** Tells which smart-action features this build offers. */
object FeatureChecker {
    fun check(feature: Class<out Feature>): Feature = feature.getDeclaredConstructor().newInstance()
}
