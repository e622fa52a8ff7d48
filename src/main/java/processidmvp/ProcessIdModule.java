package processidmvp;

import dagger.Module;
import dagger.Provides;

/**
 * The ID processing screen that its component's presenter drives.
 */
@Module
public final class ProcessIdModule {
    private final ProcessIdView view;

    public ProcessIdModule(ProcessIdView view) {
        this.view = view;
    }

    @Provides
    ProcessIdView view() {
        return view;
    }
}
