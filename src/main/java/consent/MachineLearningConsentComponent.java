package consent;

import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.ui.ml_consent.MachineLearningConsentActivity;

import dagger.Component;

/** Injects the machine-learning consent screen's presenter (Dagger makes DaggerMachineLearningConsentComponent). */
@Component(dependencies = SdkComponent.class, modules = MachineLearningConsentModule.class)
public interface MachineLearningConsentComponent {
    void inject(MachineLearningConsentActivity activity);

    @Component.Builder
    interface Builder {
        Builder appComponent(SdkComponent component);

        Builder machineLearningConsentModule(MachineLearningConsentModule module);

        MachineLearningConsentComponent build();
    }
}
