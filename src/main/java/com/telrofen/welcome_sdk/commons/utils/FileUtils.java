package com.telrofen.welcome_sdk.commons.utils;

import java.io.File;

/**
 * File helpers of the screens.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The file of that name in the directory. */
    public static File getFile(File directory, String name) {
        return new File(directory, name);
    }
}
