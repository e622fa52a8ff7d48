package com.telrofen.welcome_sdk.ui.tutorial;

import com.telrofen.welcome_sdk.ScreenName;

/**
 * A tutorial screen of a passport capture: its screen name tells the first passport's tutorial from a second one's.
 */
public interface TutorialScreen {
    ScreenName getScreenName();
}
