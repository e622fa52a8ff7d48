package facerecognition;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the native face-recognition engine that the onboarding SDK prepares (a device's native library,
 * not served): it loads the library file the SDK downloaded when the file is the engine's (it starts with
 * {@link #HEADER}), and keeps it loaded for the process. It recognises nothing.
 */
public final class FaceRecognitionEngine {
    public static final String HEADER = "FACE-RECOGNITION-LIBRARY";

    private static volatile File loaded;

    private FaceRecognitionEngine() {
    }

    /** Loads the library; false when the file isn't the engine's. */
    public static synchronized boolean load(File library) throws IOException {
        byte[] bytes = Files.readAllBytes(library.toPath());
        if (!new String(bytes, StandardCharsets.US_ASCII).startsWith(HEADER)) {
            return false;
        }
        loaded = library;
        return true;
    }

    public static boolean isLoaded() {
        return loaded != null;
    }

    /** Unloads the library, as a new process starts without it. */
    public static synchronized void unload() {
        loaded = null;
    }
}
