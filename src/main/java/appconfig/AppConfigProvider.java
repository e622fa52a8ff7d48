package appconfig;

import clientconfig.ClientConfiguration;

/** Holds the app's client configuration; the host app sets it, the React Native modules read it. */
public final class AppConfigProvider {
    private static final AppConfigProvider INSTANCE = new AppConfigProvider();

    private ClientConfiguration clientConfiguration = new ClientConfiguration(null, null);

    public static AppConfigProvider getInstance() {
        return INSTANCE;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public void setClientConfiguration(ClientConfiguration clientConfiguration) {
        this.clientConfiguration = clientConfiguration;
    }
}
