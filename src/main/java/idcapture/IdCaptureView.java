package idcapture;

import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

/**
 * The capture screen as its {@link IdCapturePresenter} drives it.
 */
public interface IdCaptureView {
    DataRepository getRepository();

    /** Whether the user reviews each photo before it is sent. */
    boolean isReviewEnabled();

    void openReviewScreen(DocumentType type);

    /** The photo is to be taken again. */
    void onCaptureReset();

    /** The photo is on its way to the back end's checks. */
    void onCaptureUploading();

    /** The back end's checks of the photo: the one it failed, or null when it was accepted. */
    void onCaptureChecked(String failure, String imagePath);
}
