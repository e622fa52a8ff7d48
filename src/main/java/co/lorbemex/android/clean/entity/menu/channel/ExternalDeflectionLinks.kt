/*
 * Models the external-link menu section as a channel holding an optional list of links, exposed
 * read-only through deflectionLinks.
 */
package co.lorbemex.android.clean.entity.menu.channel

import androidx.annotation.Keep
import co.lorbemex.android.commons.domain.ExternalDeflectionLink
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

/**
 * As a data class, equals and hashCode use only links and ignore the inherited Channel flags.
 */
data class ExternalDeflectionLinks @Keep constructor(

    @SerializedName("links")
    private val links: List<ExternalDeflectionLink>? = null

) : Channel(), Serializable {

    val deflectionLinks: List<ExternalDeflectionLink>?
        get() = links
}
