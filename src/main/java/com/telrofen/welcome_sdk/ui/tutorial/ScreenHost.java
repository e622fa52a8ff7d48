package com.telrofen.welcome_sdk.ui.tutorial;

import com.telrofen.welcome_sdk.ScreenName;

/**
 * A tutorial screen of an ID capture: its screen name tells the first ID's tutorial from a second one's.
 */
public interface ScreenHost {
    ScreenName getScreenName();
}
