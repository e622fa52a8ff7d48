package co.lorbemex.android

import co.lorbemex.android.service.UjetCallService

/** The call service a call screen is bound to, shared by the screen and its presenter (null while unbound). */
class ServiceHolder {
    @JvmField
    var service: UjetCallService? = null
}
