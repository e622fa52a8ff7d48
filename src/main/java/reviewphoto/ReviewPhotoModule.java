package reviewphoto;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the review screen's presenter its screen.
 */
@Module
public class ReviewPhotoModule {
    private final ReviewPhotoView view;

    public ReviewPhotoModule(ReviewPhotoView view) {
        this.view = view;
    }

    @Provides
    ReviewPhotoView view() {
        return view;
    }
}
