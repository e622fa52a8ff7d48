/*
 * Holds one company flag, read from the "enable_in_app" key; it stays false unless that key sets
 * it.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;

public class AfterHoursSetting {
    @SerializedName("enable_in_app")
    private boolean isEnabled;

    @Keep
    public AfterHoursSetting() {
    }

    public final boolean isEnabled() {
        return isEnabled;
    }
}
