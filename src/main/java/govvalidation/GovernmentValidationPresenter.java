package govvalidation;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.results.GovernmentValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Has the back end check the user's data with the government registry, shows the registry's result code (0: the
 * data was confirmed) and ends the module with it two seconds later; a failed call goes to the screen's error.
 */
public final class GovernmentValidationPresenter {
    private final GovernmentValidationView view;
    private final SdkComponent component;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public GovernmentValidationPresenter(GovernmentValidationView view, SdkComponent component) {
        this.view = view;
        this.component = component;
    }

    public void validate() {
        disposables.add(component.dataComponent().repository().validateGovernment().subscribe(code -> {
            view.onResultCode(code);
            disposables.add(Completable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> sendResult(new GovernmentValidationResult(ResultCode.SUCCESS, null, code == 0))));
        }, view::onError));
    }

    public void sendResult(GovernmentValidationResult result) {
        disposables.clear();
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
        view.finish();
    }

    public void release() {
        disposables.clear();
    }
}
