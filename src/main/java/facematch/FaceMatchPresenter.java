/*
 * Is driven by three calls: onViewCreated hands the view the image items, start runs or skips the
 * match, and onViewDestroyed cancels pending work. Every outcome goes through finish. finish adds
 * the result to the shared list at once, then dispatches it and closes the view two seconds later
 * on the main thread.
 */
package facematch;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.ImageType;
import com.telrofen.welcome_sdk.modules.FaceMatch;
import com.telrofen.welcome_sdk.results.FaceMatchResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Compares the session's faces on the back end: shows the images compared, then (after the screen's animation)
 * the verdict, and ends the module with it two seconds later. A selfie seen as a spoof attempt is not compared.
 */
public final class FaceMatchPresenter {
    private final FaceMatchView view;
    private final DataRepository repository;
    private final boolean spoofAttempt;
    private final boolean primaryEnabled;
    private final boolean secondaryEnabled;
    private final List<FaceMatchResult> results;
    private final FaceMatch match;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public FaceMatchPresenter(FaceMatchView view, DataRepository repository, boolean spoofAttempt, boolean primaryEnabled,
            boolean secondaryEnabled, List<FaceMatchResult> results, FaceMatch match) {
        this.view = view;
        this.repository = repository;
        this.spoofAttempt = spoofAttempt;
        this.primaryEnabled = primaryEnabled;
        this.secondaryEnabled = secondaryEnabled;
        this.results = results;
        this.match = match;
    }

    public void onViewCreated() {
        File images = repository.getImagesDirectory();
        FaceMatchScanData.Item id = new FaceMatchScanData.Item(R.string.welcome_face_match_id_label,
                new File(images, ImageType.croppedFrontID.name()).getPath());
        FaceMatchScanData.Item selfie = new FaceMatchScanData.Item(R.string.welcome_face_match_selfie_label,
                repository.getStoredSelfie());
        // With secondaryEnabled the same ID item is passed again as the third entry; otherwise
        // that entry is null.
        view.showScanResults(new FaceMatchScanData(id, selfie, secondaryEnabled ? id : null));
    }

    public void start() {
        if (spoofAttempt) {
            view.showErrorOverlayFlag(false);
            // No back-end call is made in this branch; the result is recorded with the SUCCESS
            // code and both flags false.
            finish(new FaceMatchResult(ResultCode.SUCCESS, false, false));
            return;
        }
        disposables.add(repository.matchFace(match.getMatchType().name())
                .flatMap(result -> view.createRenderer().toSingleDefault(result))
                .subscribe(result -> {
                    if (primaryEnabled) {
                        view.showFaceMatchResult(result);
                    } else {
                        view.showSelfieVerdict(result);
                    }
                    finish(result);
                }, e -> {
                    view.showErrorOverlayPublic(false);
                    finish(new FaceMatchResult(ResultCode.ERROR, false, false, e));
                }));
    }

    public void onViewDestroyed() {
        // clear disposes every subscription but keeps the composite usable; a result already added
        // to results stays there even if its timed dispatch is cancelled.
        disposables.clear();
    }

    private void finish(FaceMatchResult result) {
        results.add(result);
        // Completable.timer emits off the main thread, so observeOn moves the dispatch and
        // view.finish onto it.
        disposables.add(Completable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
            view.finish();
        }));
    }
}
