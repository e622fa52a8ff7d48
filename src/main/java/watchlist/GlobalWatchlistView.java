package watchlist;

/**
 * The global watchlist screen, as its presenter drives it.
 */
public interface GlobalWatchlistView {
    void showProgress();

    void hideProgress();

    void hideInput();

    void showResult(boolean isMatchFound);

    void finish();
}
