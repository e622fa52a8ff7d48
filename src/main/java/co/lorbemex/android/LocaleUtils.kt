package co.lorbemex.android

import android.app.Activity
import android.content.Context
import java.util.Locale

/** The locale the SDK's screens show their texts in. */
object LocaleUtils {
    @JvmStatic
    fun getCurrentLocale(context: Context): Locale =
        context.resources.configuration.locales.get(0) ?: Locale.getDefault()

    @JvmStatic
    fun getLocale(activity: Activity?): Locale = activity?.let { getCurrentLocale(it) } ?: Locale.getDefault()

    /** Makes [activity]'s resources use [locale]; nothing happens when either is null. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setLocale(activity: Activity?, locale: Locale?) {
        if (activity == null || locale == null) return
        val resources = activity.resources
        val configuration = android.content.res.Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /** Makes [activity] show its texts in [language] (a BCP 47 tag). */
    @JvmStatic
    fun applyLanguage(activity: Activity?, language: String) = setLocale(activity, Locale.forLanguageTag(language))
}
