/*
 * Dagger component that takes the SDK component as a dependency, gets its screen from
 * TutorialModule, and injects the front, back and passport tutorial activities.
 */
package com.telrofen.welcome_sdk.ui.tutorial;

import com.telrofen.welcome_sdk.SdkComponent;

import dagger.Component;

/**
 * Builds the ID and passport tutorials' collaborators (DaggerTutorialComponent).
 */
@Component(dependencies = SdkComponent.class, modules = TutorialModule.class)
public interface TutorialComponent {
    void inject(TutorialFrontActivity activity);

    void inject(TutorialBackActivity activity);

    void inject(TutorialPassportActivity activity);
}
