package co.lorbemex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * What the back end offers when it deflects a call it can't take now: the channels the end user may
 * switch to instead of waiting (a phone number to call, when given).
 */
class CallDeflection @Keep constructor() : Parcelable {
    @SerializedName("email")
    var isEmailEnabled = false

    @SerializedName("scheduled_call")
    var isScheduledCallEnabled = false

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    @SerializedName("voicemail")
    var isVoicemailEnabled = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntArray(intArrayOf(if (isEmailEnabled) 1 else 0, if (isScheduledCallEnabled) 1 else 0, if (isVoicemailEnabled) 1 else 0))
        parcel.writeString(phoneNumber)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CallDeflection> {
            override fun createFromParcel(parcel: Parcel) = CallDeflection().apply {
                val flags = parcel.createIntArray() ?: IntArray(3)
                isEmailEnabled = flags[0] == 1
                isScheduledCallEnabled = flags[1] == 1
                isVoicemailEnabled = flags[2] == 1
                phoneNumber = parcel.readString()
            }

            override fun newArray(size: Int) = arrayOfNulls<CallDeflection>(size)
        }
    }
}
