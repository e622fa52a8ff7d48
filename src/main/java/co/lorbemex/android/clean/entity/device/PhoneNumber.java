/*
 * Holds a device phone number split into country code, local number and region code, and derives a
 * display string and a completeness check from them.
 */
package co.lorbemex.android.clean.entity.device;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;

/**
 * Device phone number.
 */
public class PhoneNumber {

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("region_code")
    private String regionCode;

    @Keep
    public PhoneNumber() {
    }

    public PhoneNumber(String countryCode, String phoneNumber, String regionCode) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.regionCode = regionCode;
    }

    public final String getFormattedNumber() {
        // Country code "1" with number "5550100" gives "+1 5550100"; a null or empty country code
        // falls back to the bare number, and a missing number gives "" rather than null.
        if (countryCode != null && phoneNumber != null && countryCode.length() > 0 && phoneNumber.length() > 0) {
            return String.format("+%s %s", countryCode, phoneNumber);
        } else if (phoneNumber != null && phoneNumber.length() > 0) {
            return phoneNumber;
        } else {
            return "";
        }
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getRegionCode() {
        return regionCode;
    }

    /**
     * regionCode plays no part in formatting but is required here, so a number can format fully
     * yet still be incomplete.
     */
    public final boolean isComplete() {
        return !TextUtils.isEmpty(countryCode) &&
                !TextUtils.isEmpty(phoneNumber) &&
                !TextUtils.isEmpty(regionCode);
    }
}
