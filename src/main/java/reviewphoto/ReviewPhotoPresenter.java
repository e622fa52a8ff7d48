package reviewphoto;

import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.commons.utils.EventUtils;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

import java.io.File;

import javax.inject.Inject;

import idcapture.IdCapturePresenter;

/**
 * The review screen's presenter: the photo to review, and the events of the user's answer.
 */
public class ReviewPhotoPresenter {
    private final DataRepository repository;

    @Inject
    public ReviewPhotoPresenter(SdkComponent.DataComponent data) {
        this.repository = data.repository();
    }

    public void trackEvent(Event event, Modules module, ScreenName screen) {
        EventUtils.sendEvent(repository, event, module, screen);
    }

    /** The photo taken of the document type, or null when there is none. */
    public File getPhotoFile(DocumentType type) {
        File file = IdCapturePresenter.photoFile(repository, type);
        return file.isFile() ? file : null;
    }
}
