/*
 * Supplies the consent presenter's three dependencies: the view given to the constructor, the
 * repository from the SDK component's data component, and the SDK singleton's result dispatcher.
 */
package consent;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ResultDispatcher;
import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.data.DataRepository;

import dagger.Module;
import dagger.Provides;

/** What the machine-learning consent screen's presenter is made of: the screen, the session's data, the flow. */
@Module
public class MachineLearningConsentModule {
    private final MachineLearningConsentView view;

    public MachineLearningConsentModule(MachineLearningConsentView view) {
        this.view = view;
    }

    @Provides
    MachineLearningConsentView view() {
        return view;
    }

    @Provides
    static DataRepository repository(SdkComponent.DataComponent data) {
        return data.repository();
    }

    @Provides
    static ResultDispatcher dispatcher() {
        // Unscoped, so the dispatcher is read from the singleton each time one is requested.
        return IncodeWelcome.getInstance().getResultDispatcher();
    }
}
