/*
 * Loads a named app asset fully into a byte array.
 */
package com.telrofen.welcome_sdk.data.secure;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an asset of the app whole.
 */
public final class AssetLoader {
    private AssetLoader() {
    }

    public static byte[] load(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no bytes; both streams are closed even when
            // opening or reading throws IOException.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
