package co.lorbemex.android

import co.lorbemex.android.commons.libs.uson.SerializedName

/** One answer a question offers: [label] is shown, [value] is sent. */
class SurveyAnswer(
    @SerializedName("label") val label: String?,
    @SerializedName("value") val value: String?
)
