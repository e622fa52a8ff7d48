package watchlist;

import com.telrofen.welcome_sdk.results.CustomWatchlistResult;

/**
 * The custom watchlist screen, as its presenter drives it.
 */
public interface CustomWatchlistView {
    void onCustomWatchlistProcessed(CustomWatchlistResult result);

    void finish();
}
