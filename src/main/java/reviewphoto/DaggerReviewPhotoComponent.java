package reviewphoto;

/**
 * Where the review screen gets its component's builder: Dagger generates the component
 * ({@code DaggerReviewPhotoInjector}) in javac, after the Kotlin screen that names this class is compiled.
 */
public final class DaggerReviewPhotoComponent {
    private DaggerReviewPhotoComponent() {
    }

    public static ReviewPhotoInjector.Builder builder() {
        return DaggerReviewPhotoInjector.builder();
    }
}
