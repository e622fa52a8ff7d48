package co.lorbemex.android;

/** The host of the CSAT rating dialog. */
public interface CsatRatingListener {
    /** The rating was sent. */
    void onUjetReady();

    /** The end user closed the dialog without rating. */
    void onUjetResumed();
}
