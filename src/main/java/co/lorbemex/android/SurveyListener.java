package co.lorbemex.android;

/** The host of the survey screens: it closes them when the end user is done or skips. */
public interface SurveyListener {
    /** The end user left the success screen. */
    void onSurveyExit();

    /** The end user skipped the survey. */
    void onSurveyClose();

    /** The survey's questions show. */
    default void onSurveyReady() {
    }
}
