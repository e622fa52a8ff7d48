package idcapture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import io.reactivex.disposables.CompositeDisposable;
import reviewphoto.ReviewPhotoResult;
import timber.log.Timber;

/**
 * What the capture screen does with a photo once taken: it keeps it in a file, has the user review it (or not),
 * and sends it to the back end, whose checks decide whether it is accepted.
 */
public class IdCapturePresenter {
    /** The request code of the review screen. */
    public static final int REVIEW_REQUEST = 18087;

    private final IdCaptureView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Bitmap image;
    private DocumentType type;

    public IdCapturePresenter(IdCaptureView view) {
        this.view = view;
    }

    /** The file that keeps the photo of a document type. */
    public static File photoFile(DataRepository repository, DocumentType type) {
        return new File(repository.getImagesDirectory(), type.name().toLowerCase(Locale.ROOT) + ".png");
    }

    /** The photo, as the screen shows it, is ready: it is reviewed, or sent at once. */
    public void onImageReady(String interviewId, DocumentType type, Bitmap bitmap) {
        this.image = bitmap;
        this.type = type;
        if (view.isReviewEnabled()) {
            view.openReviewScreen(type);
        } else if (writeCapturedImage()) {
            upload();
        } else {
            view.onCaptureChecked("generic", photoFile(view.getRepository(), type).getPath());
        }
    }

    /** Keeps the photo in its file; a photo that can't be kept leaves no file, so that sending it fails. */
    public void saveCapturedImage() {
        if (!writeCapturedImage()) {
            photoFile(view.getRepository(), type).delete();
        }
    }

    private boolean writeCapturedImage() {
        try (FileOutputStream out = new FileOutputStream(photoFile(view.getRepository(), type))) {
            return image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /** The review's answer: send the photo, or take it again. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REVIEW_REQUEST) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && ReviewPhotoResult.from(data) == ReviewPhotoResult.CONTINUE) {
            upload();
        } else {
            view.onCaptureReset();
        }
    }

    public void release() {
        disposables.dispose();
    }

    private void upload() {
        view.onCaptureUploading();
        File file = photoFile(view.getRepository(), type);
        disposables.add(view.getRepository().checkCapture(type, file).subscribe(
                failure -> view.onCaptureChecked(failure.isEmpty() ? null : failure, file.getPath()),
                error -> {
                    Timber.e(error);
                    view.onCaptureChecked("generic", file.getPath());
                }));
    }
}
