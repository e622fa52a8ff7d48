/*
 * Adds the element only when non-null, returning the same list.
 */
package co.lorbemex.android.ui.extensions

fun <E> MutableList<E>.addNotNull(element: E?): MutableList<E> {
    element?.let { this.add(it) }
    return this
}
