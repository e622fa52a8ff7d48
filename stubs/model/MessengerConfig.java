/*
 * Holds the messenger's settings in plain fields that are set one at a time, with no checks. Only
 * some fields have getters. The skin, app key, device id, environment, attachment flag,
 * notification icon and React packages can be set but never read back.
 */
package model;

import android.os.Bundle;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.Map;

/**
 * Part of the replacement for the messenger SDK (outside code that can't be had): what the app takes off with. The
 * messenger starts from its user, contexts, locale and theme, recognises pushes by its push app id and logs through
 * its logger config; the other settings are kept as given.
 */
public class MessengerConfig {
    private String skin;
    private String appId;
    private String appKey;
    private String locale;
    private String deviceId;
    private String pushAppId;
    private String themeMode;
    private String environment;
    private boolean disableAttachment;
    private int notificationIcon;
    private MessengerUser user;
    private Map<String, Object> customUser;
    private Bundle userContext;
    private Bundle clientContext;
    private LoggerConfig loggerConfig;
    private ArrayList<ReactPackage> reactPackages;

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPushAppId() {
        return pushAppId;
    }

    public void setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
    }

    public String getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(String themeMode) {
        this.themeMode = themeMode;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setDisableAttachment(boolean disableAttachment) {
        this.disableAttachment = disableAttachment;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public MessengerUser getUser() {
        return user;
    }

    public void setUser(MessengerUser user) {
        this.user = user;
    }

    public Map<String, Object> getCustomUser() {
        return customUser;
    }

    public void setCustomUser(Map<String, Object> customUser) {
        this.customUser = customUser;
    }

    public Bundle getUserContext() {
        return userContext;
    }

    public void setUserContext(Bundle userContext) {
        this.userContext = userContext;
    }

    public Bundle getClientContext() {
        return clientContext;
    }

    public void setClientContext(Bundle clientContext) {
        this.clientContext = clientContext;
    }

    public LoggerConfig getLoggerConfig() {
        return loggerConfig;
    }

    public void setLoggerConfig(LoggerConfig loggerConfig) {
        this.loggerConfig = loggerConfig;
    }

    public void setReactPackages(ArrayList<ReactPackage> reactPackages) {
        this.reactPackages = reactPackages;
    }
}
