/*
 * Hands Dagger the activity given to the constructor as the BaseActivity binding, so tutorial
 * collaborators can depend on their screen.
 */
package com.telrofen.welcome_sdk.ui.tutorial;

import com.telrofen.welcome_sdk.ui.BaseActivity;

import dagger.Module;
import dagger.Provides;

/**
 * Gives a tutorial's collaborators its screen.
 */
@Module
public class TutorialModule {
    private final BaseActivity screen;

    public TutorialModule(BaseActivity screen) {
        this.screen = screen;
    }

    @Provides
    BaseActivity screen() {
        return screen;
    }
}
