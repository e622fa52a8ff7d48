package co.lorbemex.android;

import java.util.HashMap;

/** Receives the SDK's events (see UjetEventType) with their data. */
public interface UjetEventListener {
    void onEvent(UjetEventType eventType, HashMap<String, Object> eventData);
}
