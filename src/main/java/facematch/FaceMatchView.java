package facematch;

import com.telrofen.welcome_sdk.results.FaceMatchResult;

import io.reactivex.Completable;

/**
 * The face match screen, as its presenter drives it.
 */
public interface FaceMatchView {
    void showScanResults(FaceMatchScanData data);

    void showSelfieVerdict(FaceMatchResult result);

    void showFaceMatchResult(FaceMatchResult result);

    void showErrorOverlayPublic(boolean hasLandmarks);

    void showErrorOverlayFlag(boolean hasLandmarks);

    /** Plays the screen's animation of the faces coming together; completes when it ends. */
    Completable createRenderer();

    void finish();
}
