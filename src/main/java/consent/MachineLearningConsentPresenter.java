/*
 * Drives the consent screen. loadConsent asks the repository's ml-consent/text call for a title
 * and content and puts them on the view, and submitConsent sends the user's answer to ml-consent.
 * loadConsent has to run first, because submitConsent sends the type that loadConsent stores.
 * Every failure, and a successful submit, ends in finishWithResult.
 */
package consent;

import com.telrofen.welcome_sdk.ResultDispatcher;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.results.MachineLearningConsentResult;
import com.telrofen.welcome_sdk.results.ResultCode;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads the consent text that the back end has for the consent type and the user's country, and sends it the
 * user's answer; the answer is the module's result.
 */
public class MachineLearningConsentPresenter {
    private final MachineLearningConsentView view;
    private final DataRepository repository;
    private final ResultDispatcher dispatcher;
    /**
     * Stays null until loadConsent sets it.
     */
    private String type;

    @Inject
    public MachineLearningConsentPresenter(MachineLearningConsentView view, DataRepository repository, ResultDispatcher dispatcher) {
        this.view = view;
        this.repository = repository;
        this.dispatcher = dispatcher;
    }

    public void loadConsent(String type, String country, String source) {
        this.type = type;
        Map<String, Object> query = new HashMap<>();
        query.put("type", type);
        query.put("country", country);
        query.put("source", source);
        // A failed load ends the module with ERROR instead of leaving the screen without text.
        repository.submit("ml-consent/text", query).subscribe(
                answer -> view.setConsentText(answer.getString("title"), answer.getString("content")),
                e -> finishWithResult(new MachineLearningConsentResult(ResultCode.ERROR)));
    }

    public void submitConsent(boolean given) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("type", type);
        answer.put("accepted", given);
        // Only a successful submit reports SUCCESS, together with given; a failed submit reports
        // ERROR without it.
        repository.submit("ml-consent", answer).subscribe(
                a -> finishWithResult(new MachineLearningConsentResult(ResultCode.SUCCESS, given)),
                e -> finishWithResult(new MachineLearningConsentResult(ResultCode.ERROR)));
    }

    public void finishWithResult(MachineLearningConsentResult result) {
        // The result is dispatched before the view ends the flow.
        dispatcher.dispatch(result);
        view.finishFlow();
    }
}
