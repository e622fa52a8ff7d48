package com.telrofen.welcome_sdk.commons.utils;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.modules.Modules;

import java.util.HashMap;
import java.util.Map;

/**
 * How screens report events: each one reaches the host's event listener with the module, the screen and
 * the session it happened in.
 */
public final class EventUtils {
    public static final String MODULE = "module";
    public static final String SCREEN = "screen";
    public static final String INTERVIEW_ID = "interviewId";

    private EventUtils() {
    }

    public static void sendEvent(DataRepository repository, Event event, Modules module) {
        sendEvent(repository, event, module, new HashMap<>());
    }

    public static void sendEvent(DataRepository repository, Event event, Modules module, ScreenName screen) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(SCREEN, screen);
        sendEvent(repository, event, module, data);
    }

    public static void sendEvent(DataRepository repository, Event event, Modules module, Map<String, Object> data) {
        HashMap<String, Object> payload = new HashMap<>(data);
        payload.put(MODULE, module);
        payload.put(INTERVIEW_ID, repository.getInterviewId());
        IncodeWelcome.getInstance().sendEvent(event, payload);
    }

    public static void sendScreenOpened(DataRepository repository, ScreenName screen, Modules module) {
        sendEvent(repository, Event.SCREEN_OPENED, module, screen);
    }

    public static void sendScreenClosed(DataRepository repository, ScreenName screen, Modules module) {
        sendEvent(repository, Event.SCREEN_CLOSED, module, screen);
    }
}
