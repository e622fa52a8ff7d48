/*
 * Declares the read-only settings the module manager works from: app and company identity, the
 * endpoint, logging, styling and feature switches. The companion holds an internal fallback object
 * that supplies a fixed value for every property when no real configuration is given. The
 * interface holds no state and requires no call order.
 */
package co.lorbemex.android.modulemanager.entrypoints.configuration

import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions

interface Configuration {
    val appIdentifier: String
    val appVersion: String
    val appVersionName: String
    val companyKey: String
    val companyName: String
    val defaultLanguage: String?
    val fallbackPhoneNumber: String?
    val endpointUrl: String
    val pstnFallbackSensitivity: Double
    val loggerAccessKey: String?
    val ujetStyleId: Int
    val ujetStylesOptions: UjetStylesOptions?
    val logLevel: Int
    val isAutoMinimizeCallView: Boolean
    val isDarkModeEnabled: Boolean
    val isIgnoreReadPhoneStatePermission: Boolean
    val isRemoveAgentIconBorderEnabled: Boolean
    val isUncaughtExceptionHandlerEnabled: Boolean
    val isHideMediaAttachmentInChat: Boolean
    val spinnerDrawableRes: Int?
    val staticFontSizeInPickerView: Boolean
    val isShowSingleChannelEnabled: Boolean

    companion object {
        /**
         * Module-internal fallback in which every String is empty, every nullable property is
         * null, every number is 0 or 0.0 and every Boolean is false.
         */
        internal val defaultImplementation = object: Configuration {
            override val appIdentifier: String = ""
            override val appVersion: String = ""
            override val appVersionName: String = ""
            override val companyKey: String = ""
            override val companyName: String = ""
            override val fallbackPhoneNumber: String? = null
            override val endpointUrl: String = ""
            override val pstnFallbackSensitivity: Double = 0.0
            override val loggerAccessKey: String? = null
            override val ujetStyleId: Int = 0
            override val ujetStylesOptions: UjetStylesOptions? = null
            override val logLevel: Int = 0
            override val isAutoMinimizeCallView: Boolean = false
            override val isDarkModeEnabled: Boolean = false
            override val isIgnoreReadPhoneStatePermission: Boolean = false
            override val isRemoveAgentIconBorderEnabled: Boolean = false
            override val isUncaughtExceptionHandlerEnabled: Boolean = false
            override val isHideMediaAttachmentInChat: Boolean = false
            override val spinnerDrawableRes: Int? = null
            override val staticFontSizeInPickerView: Boolean = false
            override val isShowSingleChannelEnabled: Boolean = false
            override val defaultLanguage: String? = null
        }
    }
}
