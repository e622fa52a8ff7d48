/*
 * Groups an overall enabled flag with the list of external deflection links, both null when
 * absent.
 */
package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

data class ExternalDeflectionLinkSettings(

    @SerializedName("enabled")
    val enabled: Boolean? = null,

    @SerializedName("external_deflection_links")
    val deflectionLinkRendered: List<ExternalDeflectionLink>? = null

)
