package clientconfig;

import certpinning.PinningConfig;

/** The client's app id and its SSL pinning config (null: pinning off). */
public class ClientConfiguration {
    private final String appId;
    private final PinningConfig sslPinningConfig;

    public ClientConfiguration(String appId, PinningConfig sslPinningConfig) {
        this.appId = appId;
        this.sslPinningConfig = sslPinningConfig;
    }

    public String getAppId() {
        return appId;
    }

    public PinningConfig getSslPinningConfig() {
        return sslPinningConfig;
    }
}
