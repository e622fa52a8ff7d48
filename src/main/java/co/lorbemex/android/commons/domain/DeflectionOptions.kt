/*
 * Holds deflection options, an email flag and external link settings, each null when its key is
 * absent.
 */
package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

data class DeflectionOptions(

    @SerializedName("email")
    val email: Boolean? = null,

    @SerializedName("external_deflection_link_settings")
    val externalDeflectionLink: ExternalDeflectionLinkSettings? = null
)
