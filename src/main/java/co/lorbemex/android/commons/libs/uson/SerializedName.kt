package co.lorbemex.android.commons.libs.uson

/**
 * The JSON key of a field. Fields without it are written and read under their own name.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializedName(val value: String)
