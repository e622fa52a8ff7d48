package processidmvp;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.results.BaseResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

/**
 * Has the back end read the captured (first or second) ID; the data read is kept for the screens after. With the ID
 * summary screen on, the module ends when the user confirmed the summary ({@link #onResultOk()}), else at once.
 */
public final class ProcessIdPresenter {
    private final ProcessIdView view;
    private final SdkComponent component;
    private boolean summaryEnabled;
    private Disposable processing;

    @Inject
    public ProcessIdPresenter(ProcessIdView view, SdkComponent component) {
        this.view = view;
        this.component = component;
    }

    public void setIdSummaryScreenEnabled(boolean enabled) {
        summaryEnabled = enabled;
    }

    /** Which ID is processed; processing starts with the first call. */
    public void setSecondId(boolean secondId) {
        if (processing == null) {
            processing = component.dataComponent().repository().processId(secondId).subscribe(() -> {
                if (!summaryEnabled) {
                    finish(new BaseResult(ResultCode.SUCCESS));
                }
            }, e -> finish(new BaseResult(ResultCode.ERROR, e)));
        }
    }

    public void onResultOk() {
        finish(new BaseResult(ResultCode.SUCCESS));
    }

    /** Stops processing still running when the screen is destroyed. */
    public void onDestroy() {
        if (processing != null) {
            processing.dispose();
        }
    }

    private void finish(BaseResult result) {
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(result);
        view.finishFlow();
    }
}
