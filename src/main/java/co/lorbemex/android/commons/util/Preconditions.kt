/*
 * Returns the reference unchanged, or throws NullPointerException when it is null.
 */
package co.lorbemex.android.commons.util

object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()
}
