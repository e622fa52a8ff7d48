package reviewphoto;

import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.ui.camera.review_photo.ReviewPhotoActivity;

import dagger.Component;

/**
 * Builds the review screen's presenter from the SDK's parts. The screen (Kotlin, compiled before javac runs
 * Dagger) builds it through {@link DaggerReviewPhotoComponent}.
 */
@Component(dependencies = SdkComponent.class, modules = ReviewPhotoModule.class)
public interface ReviewPhotoInjector {
    void inject(ReviewPhotoActivity activity);

    @Component.Builder
    interface Builder {
        Builder sdkComponent(SdkComponent component);

        Builder reviewPhotoModule(ReviewPhotoModule module);

        ReviewPhotoInjector build();
    }
}
