package watchlist;

import dagger.Module;
import dagger.Provides;

/**
 * The custom watchlist screen that its component's presenter reports to.
 */
@Module
public final class CustomWatchlistObserver {
    private final CustomWatchlistView view;

    public CustomWatchlistObserver(CustomWatchlistView view) {
        this.view = view;
    }

    @Provides
    CustomWatchlistView view() {
        return view;
    }
}
