package co.lorbemex.android

import android.app.Application

/**
 * The SDK's settings, made from the options given to init or setOptions. The one made last is the
 * current one (UjetProviders.provideConfiguration()).
 */
class UjetConfig private constructor(application: Application, option: UjetOption) {
    @JvmField val appIdentifier: String = application.packageName
    @JvmField val companyKey: String? = option.companyKey
    @JvmField val companyName: String? = option.companyName
    @JvmField val endpointUrl: String? = option.endpointUrl
    @JvmField val logLevel: Int = option.logLevel
    @JvmField val uncaughtExceptionHandlerEnabled: Boolean = option.isUncaughtExceptionHandlerEnabled

    /** Calls: whether a phone call on the device is not looked for (it would end the VoIP call). */
    @JvmField val skipCallInterruptionCheck: Boolean = false
    /** Calls: whether a call starts without opening the call screen. */
    @JvmField val startInBackground: Boolean = false
    /** In-app IVR: whether the phone's call state is not watched (its end would end the call). */
    @JvmField val ignoreCallState: Boolean = false

    companion object {
        @Volatile
        internal var current: UjetConfig? = null

        fun create(application: Application, option: UjetOption): UjetConfig =
            UjetConfig(application, option).also { current = it }
    }
}
