package com.telrofen.welcome_sdk.commons.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Image helpers of the screens. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The file's image, or null when there is none. */
    public static Bitmap getBitmapFromFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Writes an image the back end sent as base64 to the named file of the directory. */
    public static File saveBase64ImageToFile(String base64, File directory, String name) {
        File file = new File(directory, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
