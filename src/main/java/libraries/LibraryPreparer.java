/*
 * Downloads the face-recognition library from the back end on an IO thread, writes it under the
 * app's files directory and loads it into FaceRecognitionEngine. Ready, error and download
 * percentages are posted to the listener on the main thread. prepare stores the listener and calls
 * retryPrepare, which reports ready at once when the engine already has the library loaded.
 */
package libraries;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.telrofen.welcome_sdk.commons.exceptions.LibraryDownloadError;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.listeners.FaceRecognitionPrepareListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import facerecognition.FaceRecognitionEngine;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;

/**
 * Prepares the face-recognition engine's libraries: downloads them from the back end into the app's files (when the
 * device has room), reporting the download's progress, and loads them into the engine. Its listener is told on the
 * main thread.
 */
public final class LibraryPreparer {
    private static final String LIBRARY = "face-recognition";
    /**
     * The number of bytes read from the response per step, which also sets how often progress is
     * posted.
     */
    private static final int CHUNK = 8192;

    private final Context context;
    private final DataRepository repository;
    private final Handler main = new Handler(Looper.getMainLooper());
    private FaceRecognitionPrepareListener listener;

    public LibraryPreparer(Context context, DataRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    public void prepare(FaceRecognitionPrepareListener listener) {
        this.listener = listener;
        retryPrepare();
    }

    /** Prepares again, for the listener of the last {@link #prepare}. */
    public void retryPrepare() {
        // The listener is copied into a local, so the background work and its result post keep
        // reporting to the listener that was current when this attempt began.
        FaceRecognitionPrepareListener listener = this.listener;
        if (FaceRecognitionEngine.isLoaded()) {
            listener.onFaceRecognitionReady();
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            LibraryDownloadError error = download(listener);
            main.post(() -> {
                if (error == null) {
                    listener.onFaceRecognitionReady();
                } else {
                    listener.onPrepareError(error);
                }
            });
        });
    }

    private LibraryDownloadError download(FaceRecognitionPrepareListener listener) {
        File directory = new File(context.getFilesDir(), "face_libraries");
        directory.mkdirs();
        try (Response response = repository.downloadLibrary(LIBRARY)) {
            long size = response.body().contentLength();
            // A content length of -1, meaning unknown, passes this check, so a download of unknown
            // size goes ahead without progress updates.
            if (size > directory.getUsableSpace()) {
                return LibraryDownloadError.INSUFFICIENT_SPACE;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = response.body().byteStream();
            byte[] chunk = new byte[CHUNK];
            for (int read; (read = in.read(chunk)) != -1; ) {
                body.write(chunk, 0, read);
                // Progress is posted only when the size is known and only before the last byte
                // arrives, so the listener sees values below 100. For example, 4096 of 8192 bytes
                // posts 50.
                if (size > 0 && body.size() < size) {
                    int percent = (int) (100 * body.size() / size);
                    main.post(() -> listener.onPrepareProgressUpdate(percent));
                }
            }
            File library = new File(directory, LIBRARY + ".lib");
            try (FileOutputStream out = new FileOutputStream(library)) {
                // The body is a JSON object whose data field holds the library in Base64; it is
                // decoded before being written to the file.
                out.write(Base64.decode(new JSONObject(body.toString("UTF-8")).getString("data"), Base64.DEFAULT));
            }
            // Any failure, including a library the engine refuses to load, is reported as
            // NETWORK_ERROR.
            return FaceRecognitionEngine.load(library) ? null : LibraryDownloadError.NETWORK_ERROR;
        } catch (Exception e) {
            return LibraryDownloadError.NETWORK_ERROR;
        }
    }
}
