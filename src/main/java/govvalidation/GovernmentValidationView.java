package govvalidation;

/**
 * The government validation screen, as its presenter drives it.
 */
public interface GovernmentValidationView {
    void onError(Throwable error);

    void onResultCode(int code);

    void onValidationSucceeded();

    void onValidationCompleted();

    void finish();
}
