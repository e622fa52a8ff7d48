package co.lorbemex.android

import android.app.Application
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration

/**
 * The SDK's settings, made from the options given to init or setOptions. The one made last is the
 * current one (UjetProviders.provideConfiguration()). [configuration] is how the SDK's modules and its
 * style read them; what the options don't set keeps the defaults there.
 */
class UjetConfig private constructor(application: Application, option: UjetOption) {
    @JvmField val appIdentifier: String = application.packageName
    @JvmField val companyKey: String? = option.companyKey
    @JvmField val companyName: String? = option.companyName
    @JvmField val endpointUrl: String? = option.endpointUrl
    @JvmField val logLevel: Int = option.logLevel
    @JvmField val uncaughtExceptionHandlerEnabled: Boolean = option.isUncaughtExceptionHandlerEnabled
    /** Whether in-app IVR starts without asking for READ_PHONE_STATE first. */
    @JvmField val skipPermissionRequest: Boolean = false

    val configuration: Configuration = object : Configuration {
        private val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        override val appIdentifier: String = this@UjetConfig.appIdentifier
        override val appVersion: String = packageInfo.longVersionCode.toString()
        override val appVersionName: String = packageInfo.versionName.orEmpty()
        override val companyKey: String = this@UjetConfig.companyKey.orEmpty()
        override val companyName: String = this@UjetConfig.companyName.orEmpty()
        override val defaultLanguage: String? = null
        override val fallbackPhoneNumber: String? = null
        override val endpointUrl: String = this@UjetConfig.endpointUrl.orEmpty()
        /** The share (0..1) of VoIP test limits a measurement may use up before VoIP counts as unusable. */
        override val pstnFallbackSensitivity: Double = 0.0
        override val loggerAccessKey: String? = null
        override val ujetStyleId: Int = R.style.Ujet
        override val ujetStylesOptions: UjetStylesOptions? = null
        override val logLevel: Int = this@UjetConfig.logLevel
        override val isAutoMinimizeCallView: Boolean = false
        override val isDarkModeEnabled: Boolean = false
        override val isIgnoreReadPhoneStatePermission: Boolean = skipPermissionRequest
        override val isRemoveAgentIconBorderEnabled: Boolean = false
        override val isUncaughtExceptionHandlerEnabled: Boolean = uncaughtExceptionHandlerEnabled
        override val isHideMediaAttachmentInChat: Boolean = false
        override val spinnerDrawableRes: Int? = null
        override val staticFontSizeInPickerView: Boolean = false
        override val isShowSingleChannelEnabled: Boolean = false
    }

    /** Calls: whether a phone call on the device is not looked for (it would end the VoIP call). */
    @JvmField val skipCallInterruptionCheck: Boolean = false
    /** Calls: whether a call starts without opening the call screen. */
    @JvmField val startInBackground: Boolean = false
    /** In-app IVR: whether the phone's call state is not watched (its end would end the call). */
    @JvmField val ignoreCallState: Boolean = false

    /** Chat: the host's chat styles, the end-chat item hidden, the header's title, the photo button hidden. */
    @JvmField val ujetStylesOptions: UjetStylesOptions? = configuration.ujetStylesOptions
    @JvmField val hideEndChatButton: Boolean = false
    @JvmField val headerTitle: String? = null
    @JvmField val chatInputOptions: Boolean = configuration.isHideMediaAttachmentInChat

    companion object {
        @Volatile
        internal var current: UjetConfig? = null

        fun create(application: Application, option: UjetOption): UjetConfig =
            UjetConfig(application, option).also { current = it }
    }
}
