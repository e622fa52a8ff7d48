package processidmvp;

import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.ui.camera.id_validation.ProcessIdActivity;

import dagger.Component;

/**
 * The ID processing screen's component: its presenter, built from the SDK's parts. The screen (Kotlin, compiled
 * before javac runs Dagger) builds it through {@link DaggerProcessIdComponent}.
 */
@Component(dependencies = SdkComponent.class, modules = ProcessIdModule.class)
public interface ProcessIdInjector {
    void inject(ProcessIdActivity activity);

    @Component.Builder
    interface Builder {
        Builder appComponent(SdkComponent component);

        Builder processIdModule(ProcessIdModule module);

        ProcessIdInjector build();
    }
}
