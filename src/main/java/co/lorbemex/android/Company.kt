package co.lorbemex.android

import co.lorbemex.android.clean.entity.company.AfterHoursSetting
import co.lorbemex.android.clean.entity.company.FaqSetting
import co.lorbemex.android.clean.entity.company.Language
import co.lorbemex.android.commons.libs.uson.SerializedName

/** The company's settings as the back end sends them (GET company). */
class Company {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("support_email")
    var supportEmail: String? = null

    @SerializedName("in_app_email_enabled")
    var isInAppEmailEnabled = false

    @SerializedName("languages")
    var languages: List<Language>? = null

    @SerializedName("faq")
    var faq: FaqSetting? = null

    @SerializedName("after_hours")
    var afterHours: AfterHoursSetting? = null

    /** Shown on the channel screen while a menu is after hours; may hold links or HTML. */
    @SerializedName("after_hours_message")
    var afterHoursMessage: String? = null

    /** After a call or chat the end user gets the company's survey; without it, a CSAT rating. */
    @SerializedName("survey_enabled")
    var isSurveyEnabled = false

    /** Whether the end user is asked before a scheduled call is recorded. */
    @SerializedName("recording_permission_enabled")
    var isRecordingPermissionEnabled = false
}
