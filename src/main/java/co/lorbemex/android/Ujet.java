package co.lorbemex.android;

import android.app.Application;

import co.lorbemex.android.internal.UjetInternal;

import java.util.Map;

/**
 * Main interface of Ujet SDK
 */

public class Ujet {

    /**
     * Initialize SDK
     *
     * @param application The Application instance
     * @param options     SDK option
     * @return Whether the initialization succeeded
     */
    public static boolean init(Application application, UjetOption options) {
        // Returns the result of UjetInternal.init unchanged, so a false here means the SDK did not
        // initialize.
        return UjetInternal.init(application, options);
    }

    /**
     * Initialize SDK with default options
     *
     * @param application The Application instance
     * @return Whether the initialization succeeded
     */
    public static boolean init(Application application) {
        // Uses a Builder with nothing set, so every option keeps the Builder's own default.
        UjetOption.Builder builder = new UjetOption.Builder();
        return UjetInternal.init(application, builder.build());
    }

    /**
     * Optional, set SDK option
     *
     * @param options SDK option
     */
    public static void setOptions(UjetOption options) {
        // Replaces the options given at init; it does not re-run initialization.
        UjetInternal.setOptions(options);
    }

    /**
     * Start Ujet support flow
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void start() {
        // The positional arguments of UjetInternal.start are menu key, custom data, IVR menu key
        // and two flags. The first flag is true only in the IVR entry points, the second only in
        // startWithoutSplash.
        UjetInternal.start(null, null, null, false, false);
    }

    /**
     * Optional, set error listener for error handling
     *
     * @param listener The error listener
     */
    public static void setUjetErrorListener(UjetErrorListener listener) {
        UjetInternal.setUjetErrorListener(listener);
    }

    /**
     * Optional, set event listener for getting Ujet notifications
     *
     * @param listener The event listener
     */
    public static void setUjetEventNotificationListener(UjetEventListener listener) {
        UjetInternal.setUjetEventListener(listener);
    }

    /**
     * Start Ujet support flow
     *
     * @param options The support flow start options
     */
    public static void start(UjetStartOptions options) {
        // Every deprecated start variant in this class funnels into the five-argument
        // UjetInternal.start instead of this options-based overload.
        UjetInternal.start(options);
    }

    /**
     * Start Ujet IVR flow
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startIvr() {
        UjetInternal.start(null, null, null, true, false);
    }

    /**
     * Start Ujet IVR with Menu Key
     *
     * @param ivrMenuKey key
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startIvr(String ivrMenuKey) {
        UjetInternal.start(null, null, ivrMenuKey, true, false);
    }

    /**
     * Start Ujet support flow without open splash screen
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startWithoutSplash() {
        UjetInternal.start(null, null, null, false, true);
    }


    /**
     * Start Ujet support flow with Context
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void start(String context) {
        // The context argument is not passed on, so this makes the same call as start().
        UjetInternal.start(null, null, null, false, false);
    }

    /**
     * Start Ujet support flow with Menu Key
     *
     * @param menuKey key
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startWithMenuKey(String menuKey) {
        UjetInternal.start(menuKey, null, null, false, false);
    }

    /**
     * Start Ujet support flow with Context and Menu Key
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void start(String context, String menuKey) {
        // Only the menu key is forwarded; the context string is not part of the call.
        UjetInternal.start(menuKey, null, null, false, false);
    }

    /**
     * Start Ujet support flow with Menu Key and Custom Data
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startWithMenuKeyAndCustomData(String menuKey, UjetCustomData customData) {
        UjetInternal.start(menuKey, customData, null, false, false);
    }

    /**
     * Start Ujet support flow with only Custom Data
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startWithCustomData(UjetCustomData customData) {
        UjetInternal.start(null, customData, null, false, false);
    }

    /**
     * Start Ujet support flow with context and Custom Data
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startWithCustomData(String context, UjetCustomData customData) {
        // Only the custom data is forwarded; the context string is not part of the call.
        UjetInternal.start(null, customData, null, false, false);
    }

    /**
     * Start Ujet support flow with context, menu key and Custom Data
     *
     * @deprecated Use {@link Ujet#start(UjetStartOptions)} instead
     */
    @Deprecated
    public static void startWithCustomData(String context, String menuKey, UjetCustomData customData) {
        UjetInternal.start(menuKey, customData, null, false, false);
    }

    /**
     * Whether pass push message into Ujet
     *
     * @param data Push remote data
     * @return can handle/not handle this push
     */
    public static boolean canHandlePush(Map<String, String> data) {
        // Callers should pass a push payload here first and leave it to Ujet when this returns
        // true.
        return UjetInternal.canHandlePush(data);
    }

    /**
     * Disconnect Ujet
     *
     * @param responseCallback The disconnect callback
     */
    public static void disconnect(final UjetResponseCallback responseCallback) {
        UjetInternal.disconnect(responseCallback);
    }

    /**
     * Clear all user data of Ujet
     */
    public static void clearUserData() {
        UjetInternal.clearUserData();
    }

    /**
     * Get current Ujet status
     */
    public static UjetStatus getStatus() {
        return UjetInternal.getStatus();
    }

    /**
     * @param callback Ujet error callback
     * @deprecated Use {@link UjetErrorListener} instead
     */
    @Deprecated
    public static void setUjetErrorCallback(UjetErrorCallback callback) {
        // Kept alongside setUjetErrorListener; the two setters are separate calls into
        // UjetInternal.
        UjetInternal.setUjetErrorCallback(callback);
    }
}
