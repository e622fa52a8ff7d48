/*
 * Bundles the data repository and the theme holder that widgets read; IncodeWelcome builds one
 * with its repository, and its Builder replaces the theme.
 */
package com.telrofen.welcome_sdk;

import com.telrofen.welcome_sdk.data.DataRepository;

/**
 * The SDK's parts that its widgets read: the session's data and the host's theme.
 */
public final class SdkComponent {
    private final DataComponent dataComponent;
    /**
     * Starts from a default ThemeConfiguration, all -1, so the SDK's own styles hold until a host
     * theme is set.
     */
    private final ThemeComponent themeComponent = new ThemeComponent();

    SdkComponent(DataRepository repository) {
        dataComponent = new DataComponent(repository);
    }

    public DataComponent dataComponent() {
        return dataComponent;
    }

    public ThemeComponent themeComponent() {
        return themeComponent;
    }

    public static final class DataComponent {
        private final DataRepository repository;

        DataComponent(DataRepository repository) {
            this.repository = repository;
        }

        public DataRepository repository() {
            return repository;
        }
    }

    public static final class ThemeComponent {
        /**
         * Volatile so a theme set through the Builder is seen by widgets reading on other threads.
         */
        private volatile ThemeConfiguration themeConfiguration = new ThemeConfiguration();

        public ThemeConfiguration themeConfiguration() {
            return themeConfiguration;
        }

        void setThemeConfiguration(ThemeConfiguration themeConfiguration) {
            this.themeConfiguration = themeConfiguration;
        }
    }
}
