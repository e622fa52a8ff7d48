/*
 * Wires the custom watchlist activity through Dagger. inject fills the activity's injected fields
 * from bindings that SdkComponent exposes and the CustomWatchlistObserver module provides. The
 * SdkComponent has to be passed to the Builder before build, because Dagger requires every
 * component dependency.
 */
package watchlist;

import com.telrofen.welcome_sdk.SdkComponent;
import com.telrofen.welcome_sdk.ui.custom_watchlist.CustomWatchlistActivity;

import dagger.Component;

/**
 * The custom watchlist screen's component: its presenter, built from the SDK's parts.
 */
@Component(dependencies = SdkComponent.class, modules = CustomWatchlistObserver.class)
public interface CustomWatchlistProcessor {
    void inject(CustomWatchlistActivity activity);

    static Builder builder() {
        return DaggerCustomWatchlistProcessor.builder();
    }

    @Component.Builder
    interface Builder {
        Builder component(SdkComponent component);

        Builder observer(CustomWatchlistObserver observer);

        CustomWatchlistProcessor build();
    }
}
