package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName

/** ICE (TURN) servers of one call vendor, as a JSON text the VoIP test page reads. */
class IceToken {
    @SerializedName("token")
    var token: String? = null
}
