package reviewphoto;

/**
 * The review screen, as its presenter is built for it.
 */
public interface ReviewPhotoView {
}
