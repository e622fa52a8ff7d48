/*
 * Starts an image request from a string or a Uri, either of which may be null.
 */
package co.lorbemex.android.commons.libs.graffiti.misc

import android.net.Uri

interface GraffitiSource {
    fun from(source: String?): GraffitiChaining

    fun from(sourceUri: Uri?): GraffitiChaining
}
