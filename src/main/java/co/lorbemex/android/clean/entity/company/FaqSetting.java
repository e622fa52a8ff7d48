package co.lorbemex.android.clean.entity.company;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;

/**
 * Setting of FAQ.
 */
public class FaqSetting {
    @SerializedName("enabled")
    private boolean isEnabled;

    @SerializedName("url")
    private String url;

    public final String getUrl() {
        if (url != null) {
            url = url.trim();

            if (!url.startsWith("http")) {
                url = new StringBuilder("http://")
                        .append(url)
                        .toString();
            }
        }
        return url;
    }

    @Keep
    public FaqSetting() {
    }

    public final boolean isUsable() {
        // Checks the raw field, not getUrl, so a URL of only spaces counts as usable.
        return isEnabled && !TextUtils.isEmpty(url);
    }
}
