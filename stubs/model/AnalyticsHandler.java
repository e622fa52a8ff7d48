package model;

/** Part of the replacement for the messenger SDK (outside code that can't be had): where it reports screens and events. */
public interface AnalyticsHandler {
    void trackScreen(String screenName);

    void trackEvent(String eventType, String payload);
}
