package reviewphoto;

import android.content.Intent;
import android.os.Bundle;

/**
 * The review screen's answer: take the photo again, or go on with it.
 */
public enum ReviewPhotoResult {
    TRY_AGAIN, CONTINUE;

    /** The answer that the review screen's result carries, or null. */
    public static ReviewPhotoResult from(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof ReviewPhotoResult) {
                    return (ReviewPhotoResult) extras.get(key);
                }
            }
        }
        return null;
    }
}
