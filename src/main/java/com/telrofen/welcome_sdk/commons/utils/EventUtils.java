package com.telrofen.welcome_sdk.commons.utils;

import com.telrofen.welcome_sdk.IdCategory;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.data.DataRepository;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.ui.BaseActivity;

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
    public static final String CHOICE = "choice";
    public static final String ID_CATEGORY = "idCategory";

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

    /** A screen opened (closing false) or closed (closing true). */
    public static void sendScreenEvent(DataRepository repository, ScreenName screen, Modules module, boolean closing) {
        sendEvent(repository, closing ? Event.SCREEN_CLOSED : Event.SCREEN_OPENED, module, screen);
    }

    public static void sendScreenOpened(DataRepository repository, ScreenName screen, Modules module) {
        sendScreenEvent(repository, screen, module, false);
    }

    public static void sendScreenClosed(DataRepository repository, ScreenName screen, Modules module) {
        sendScreenEvent(repository, screen, module, true);
    }

    /** A tutorial screen showed. */
    public static void sendTutorialShownEvent(DataRepository repository, BaseActivity screen) {
        sendEvent(repository, Event.TUTORIAL_SHOWN, screen.getModule(), screen.getScreenName());
    }

    /** A tutorial screen of an ID (the first or a second one) showed. */
    public static void sendTutorialShownEvent(DataRepository repository, BaseActivity screen, IdCategory category) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(SCREEN, screen.getScreenName());
        data.put(ID_CATEGORY, category);
        sendEvent(repository, Event.TUTORIAL_SHOWN, screen.getModule(), data);
    }

    /** The user went on from a screen. */
    public static void sendContinueEvent(DataRepository repository, BaseActivity screen) {
        sendEvent(repository, Event.CONTINUE, screen.getModule(), screen.getScreenName());
    }

    /** The screen asked whether to leave. */
    public static void sendExitPromptEvent(DataRepository repository, String screen, Modules module) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(SCREEN, screen);
        sendEvent(repository, Event.EXIT_PROMPT, module, data);
    }

    /** The user answered the exit prompt with the button {@code choice}. */
    public static void sendExitConfirmedEvent(DataRepository repository, String screen, Modules module, String choice) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(SCREEN, screen);
        data.put(CHOICE, choice);
        sendEvent(repository, Event.EXIT_CONFIRMED, module, data);
    }

    public static void sendEvent(DataRepository repository, Event event, Modules module, Map<String, Object> data) {
        HashMap<String, Object> payload = new HashMap<>(data);
        payload.put(MODULE, module);
        payload.put(INTERVIEW_ID, repository.getInterviewId());
        IncodeWelcome.getInstance().sendEvent(event, payload);
    }
}
