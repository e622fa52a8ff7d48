package govvalidation;

import dagger.Module;
import dagger.Provides;

/**
 * The government validation screen that its component's presenter drives.
 */
@Module
public final class GovernmentValidationModule {
    private final GovernmentValidationView view;

    public GovernmentValidationModule(GovernmentValidationView view) {
        this.view = view;
    }

    @Provides
    GovernmentValidationView view() {
        return view;
    }
}
