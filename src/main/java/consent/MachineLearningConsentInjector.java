package consent;

import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.ui.ml_consent.MachineLearningConsentActivity;

import dagger.Component;

/**
 * Injects the machine-learning consent screen's presenter. The screen (Kotlin, compiled before javac runs Dagger)
 * builds it through {@link DaggerMachineLearningConsentComponent}.
 */
@Component(dependencies = SdkComponent.class, modules = MachineLearningConsentModule.class)
public interface MachineLearningConsentInjector {
    void inject(MachineLearningConsentActivity activity);

    @Component.Builder
    interface Builder {
        Builder appComponent(SdkComponent component);

        Builder machineLearningConsentModule(MachineLearningConsentModule module);

        MachineLearningConsentInjector build();
    }
}
