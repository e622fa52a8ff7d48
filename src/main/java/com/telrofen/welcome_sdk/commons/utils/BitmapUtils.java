package com.telrofen.welcome_sdk.commons.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Image helpers of the screens. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The file's image, or null when there is none. */
    public static Bitmap getBitmapFromFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }
}
