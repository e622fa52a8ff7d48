/*
 * A Dagger component that fills the government validation activity's injected fields. The screen's
 * view comes from its module, and the SDK's shared objects come from the SdkComponent it depends
 * on.
 */
package govvalidation;

import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.ui.government_validation.GovernmentValidationActivity;

import dagger.Component;

/**
 * The government validation screen's component: its presenter, built from the SDK's parts.
 */
@Component(dependencies = SdkComponent.class, modules = GovernmentValidationModule.class)
public interface GovernmentValidationComponent {
    void inject(GovernmentValidationActivity activity);

    @Component.Builder
    interface Builder {
        Builder appComponent(SdkComponent component);

        Builder governmentValidationModule(GovernmentValidationModule module);

        GovernmentValidationComponent build();
    }
}
