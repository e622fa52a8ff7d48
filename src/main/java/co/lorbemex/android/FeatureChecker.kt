package co.lorbemex.android

/** Tells which smart-action features this build offers. */
object FeatureChecker
