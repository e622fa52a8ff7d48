package co.lorbemex.android

import android.util.Log

/**
 * Options given to Ujet.init and Ujet.setOptions. Built with [Builder]; what is not set keeps the
 * Builder's default.
 */
class UjetOption private constructor(builder: Builder) {
    val companyKey: String? = builder.companyKey
    val companyName: String? = builder.companyName
    /** The back end's address, e.g. "https://host/api/v2/"; requests are relative to it. */
    val endpointUrl: String? = builder.endpointUrl
    val logLevel: Int = builder.logLevel
    val isUncaughtExceptionHandlerEnabled: Boolean = builder.uncaughtExceptionHandlerEnabled
    val cobrowseLicenseKey: String? = builder.cobrowseLicenseKey
    val cobrowseURL: String? = builder.cobrowseURL

    class Builder {
        internal var companyKey: String? = null
        internal var companyName: String? = null
        internal var endpointUrl: String? = null
        internal var logLevel: Int = Log.INFO
        internal var uncaughtExceptionHandlerEnabled = false
        internal var cobrowseLicenseKey: String? = null
        internal var cobrowseURL: String? = null

        fun setCompanyKey(companyKey: String?) = apply { this.companyKey = companyKey }

        fun setCompanyName(companyName: String?) = apply { this.companyName = companyName }

        fun setEndpointUrl(endpointUrl: String?) = apply { this.endpointUrl = endpointUrl }

        /** An android.util.Log priority; messages below it are not written. */
        fun setLogLevel(logLevel: Int) = apply { this.logLevel = logLevel }

        fun setUncaughtExceptionHandlerEnabled(enabled: Boolean) = apply { uncaughtExceptionHandlerEnabled = enabled }

        fun setCobrowseLicenseKey(licenseKey: String?) = apply { cobrowseLicenseKey = licenseKey }

        fun setCobrowseURL(url: String?) = apply { cobrowseURL = url }

        fun build() = UjetOption(this)
    }
}
