/*
 * Top-level styles holding an optional chat style under key chat.
 */
package co.lorbemex.android.ui.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

data class UjetStyles(
        @SerializedName("chat") val chat: ChatStyles? = null
)
