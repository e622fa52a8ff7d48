/*
 * Enumerates the kinds of notification events, each carrying a readable label with spaces that
 * getValue returns.
 */
package co.lorbemex.android;

/**
 * List all types of notification event types
 */
public enum UjetEventType {
    EmailClicked("Email Clicked"),
    EmailSubmitted("Email Submitted"),
    SessionResumed("Session Resumed"),
    SessionPaused("Session Paused"),
    SessionCreated("Session Created"),
    SessionEnded("Session Ended"),
    SdkTerminated("Sdk Terminated"),
    ContentCardClicked("Content Card Clicked");

    /**
     * Set once by the constructor; for example SessionEnded holds "Session Ended".
     */
    private String value;

    UjetEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
