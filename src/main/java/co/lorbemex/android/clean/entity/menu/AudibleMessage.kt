package co.lorbemex.android.clean.entity.menu

import androidx.annotation.Keep
import co.lorbemex.android.commons.libs.uson.SerializedName
import java.io.Serializable

/** A recorded message of a menu, played to a caller: its audio's address. */
class AudibleMessage @Keep constructor(
    @SerializedName("url")
    private val url: String? = null
) : Serializable {
    fun getUrl(): String? = url
}
