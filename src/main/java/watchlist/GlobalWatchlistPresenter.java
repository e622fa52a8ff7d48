/*
 * Runs one watchlist check for its view. checkWatchlist hides the input, shows progress and
 * subscribes to the repository's check. When a result arrives it shows whether there was a match,
 * then starts a two-second timer on the main thread that publishes SUCCESS. An error publishes
 * ERROR at once. publishResult disposes pending work, dispatches the result through the SDK's
 * dispatcher and finishes the view.
 */
package watchlist;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.results.GlobalWatchlistResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Checks a person against the global watchlists on the back end, shows whether a match was found, and ends the
 * module two seconds later.
 */
public final class GlobalWatchlistPresenter {
    private final GlobalWatchlistView view;
    private final DataRepository repository;
    /**
     * Holds both the repository subscription and the delay timer, so a single clear cancels
     * whichever is still pending. RxJava's clear leaves the container usable afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public GlobalWatchlistPresenter(GlobalWatchlistView view, DataRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void checkWatchlist(GlobalWatchlistRequest request) {
        view.hideInput();
        view.showProgress();
        disposables.add(repository.checkGlobalWatchlist(request.getFirstName(), request.getLastName(),
                request.getBirthYear(), request.getUrl()).subscribe(matchFound -> {
                    view.hideProgress();
                    view.showResult(matchFound);
                    disposables.add(Completable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> publishResult(new GlobalWatchlistResult(ResultCode.SUCCESS))));
                }, e -> {
                    view.hideProgress();
                    publishResult(new GlobalWatchlistResult(ResultCode.ERROR));
                }));
    }

    /** Ends the module with its result. */
    public void publishResult(GlobalWatchlistResult result) {
        // Clearing first disposes a timer that is still running. Without it, an early call here
        // would be followed by a second, SUCCESS result when the timer fires.
        disposables.clear();
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
        view.finish();
    }
}
