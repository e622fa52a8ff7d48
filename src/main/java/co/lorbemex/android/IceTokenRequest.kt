package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory

/** Asks the back end for the ICE servers of the call vendors this build carries. */
class IceTokenRequest(vendors: List<CallTransportFactory>) {
    @SerializedName("vendors")
    val vendors: List<String> = vendors.map { it.transportType }
}
