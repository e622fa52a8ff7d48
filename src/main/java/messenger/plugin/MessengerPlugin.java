/*
 * Bridges a Dart-side messenger API to the native Messenger SDK singleton over one method channel,
 * in both directions. Incoming calls arrive in onMethodCall, which picks a private handler by
 * method name. Each handler reads named arguments, converts Dart maps into SDK models or Android
 * Bundles through the build and toBundle helpers, calls the SDK and replies on the result.
 * Outgoing traffic runs the other way: listeners and delegates registered with the SDK turn
 * callbacks into maps and hand them to dispatchEvent, which posts channel.invokeMethod onto the
 * main thread. The channel and application context are set in onAttachedToEngine, so every call
 * and event depends on that having run first, and takeOff is the call that hands the SDK its
 * configuration.
 */
package messenger.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import plugins.FlutterPlugin;

import com.facebook.react.ReactPackage;

import activity.ActivityAware;
import activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import model.AnalyticsHandler;
import model.LoggerConfig;
import model.MessengerConfig;
import model.MessengerDelegate;
import model.MessengerUser;
import model.UnreadMessagesResult;
import model.WidgetDetails;

import common.MethodCall;
import common.MethodChannel;

import sdk.Messenger;

/**
 * Acts at once as a plugin registered with the engine, a channel call handler and an
 * activity-aware component. One instance holds the channel, the application context and the
 * current activity for the whole time it is attached.
 */
public class MessengerPlugin extends Application implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Bound to the main looper so that posted events run on the main thread, which is where the
     * channel is invoked from. SDK callbacks are not assumed to arrive on that thread, which is
     * why every outgoing message is posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onAttachedToEngine. invokeDartMethod dereferences it, which works only because
     * every listener is registered through a call that arrives on this same channel.
     */
    private MethodChannel channel;
    /**
     * Application context taken from the engine binding. handlePushEvent passes it to the SDK,
     * buildConfig reads resources through it, and takeOff casts it to Application.
     */
    Context context;
    /**
     * Current host activity, set on attach and on reattach and cleared to null on either detach.
     * It is therefore null while the activity is being recreated for a configuration change.
     */
    Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side opens, or no calls arrive here and no
        // events reach Dart.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.sprinklr.sprinklr_messenger_plugin");
        channel.setMethodCallHandler(this);
        // The application context is kept rather than an activity, so it outlives activity
        // recreation and can be cast to Application in takeOff.
        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Unregisters this handler so that calls stop arriving once the engine detaches.
        channel.setMethodCallHandler(null);
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Routes on the exact method name; the snake_case strings must match what the Dart side
        // sends. Each branch hands the same result object to one handler, which owns the reply
        // from then on.
        switch (call.method) {
            case "clear_session":
                clearSession(call, result);
                break;
            case "close_all_conversations":
                closeAllConversations(call, result);
                break;
            case "close_conversation":
                closeConversation(call, result);
                break;
            case "close_messenger":
                closeMessenger(call, result);
                break;
            case "delete_all_conversations":
                deleteAllConversations(call, result);
                break;
            case "delete_conversation":
                deleteConversation(call, result);
                break;
            case "get_open_conversations":
                getOpenConversations(call, result);
                break;
            case "get_unread_messages":
                getUnreadMessages(call, result);
                break;
            case "go_back":
                goBack(call, result);
                break;
            case "logout":
                logout(call, result);
                break;
            case "set_analytics_handler":
                setAnalyticsHandler(call, result);
                break;
            case "set_auto_request_notification_permissions":
                setAutoRequestNotificationPermissions(call, result);
                break;
            case "set_events_listener":
                setEventsListener(call, result);
                break;
            case "set_messenger_delegate":
                setMessengerDelegate(call, result);
                break;
            case "set_push_enabled":
                setPushEnabled(call, result);
                break;
            case "set_push_registration_token":
                setPushRegistrationToken(call, result);
                break;
            case "start_application":
                startApplication(call, result);
                break;
            case "take_off":
                takeOff(call, result);
                break;
            case "update_client_context":
                updateClientContext(call, result);
                break;
            case "update_conversation_context":
                updateConversationContext(call, result);
                break;
            case "update_custom_user":
                updateCustomUser(call, result);
                break;
            case "update_locale":
                updateLocale(call, result);
                break;
            case "update_theme_mode":
                updateThemeMode(call, result);
                break;
            case "update_user":
                updateUser(call, result);
                break;
            case "update_user_context":
                updateUserContext(call, result);
                break;
            case "update_widget":
                updateWidget(call, result);
                break;
            case "can_handle_push_event":
                canHandlePushEvent(call, result);
                break;
            case "handle_push_event":
                handlePushEvent(call, result);
                break;
            case "handle_push_notification":
                handlePushNotification(call, result);
                break;
            default:
                // Unknown names reply with the same error code as a failed SDK call, so Dart can
                // tell the two cases apart only by the message.
                result.error("error", "Method not found", null);
        }
    }

    /**
     * Packs an SDK event into a three-entry string map and sends it as onEvent. For example, group
     * "chat", type "opened" and payload "{}" become {eventGroup: chat, eventType: opened, payload:
     * {}}. A null payload is kept as a null value under its key.
     */
    private void sendEvent(String eventGroup, String eventType, String payload) {
        HashMap<String, String> map = new HashMap<>();
        map.put("eventGroup", eventGroup);
        map.put("eventType", eventType);
        map.put("payload", payload);

        dispatchEvent("onEvent", map);
    }

    /**
     * Asks the SDK's push handler whether it claims this message and replies with that answer
     * unchanged. The message map is passed on without any conversion.
     */
    private void canHandlePushEvent(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> message = call.argument("message");
            result.success(Messenger.getInstance().getPushHandler().canHandlePushEvent(message));
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /**
     * Each handler below replies exactly once: success after the SDK call returns (with the SDK's
     * answer where Dart asks for one, else null), or the error code "error" with the exception's message.
     */
    private void clearSession(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().clearSession();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void closeAllConversations(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().closeAllConversations();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void closeConversation(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().closeConversation();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void closeMessenger(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().closeMessenger();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void deleteAllConversations(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().deleteAllConversations();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void deleteConversation(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().deleteConversation();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void getOpenConversations(MethodCall call, MethodChannel.Result result) {
        try {
            // The SDK's value is sent back as is, with no conversion here.
            result.success(Messenger.getInstance().getOpenConversations());
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void getUnreadMessages(MethodCall call, MethodChannel.Result result) {
        try {
            // The SDK result object is flattened by buildUnreadMessagesMap, giving the same shape
            // Dart receives from onUpdateUnreadMessagesCount events.
            result.success(buildUnreadMessagesMap(Messenger.getInstance().getUnreadMessages()));
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void goBack(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().goBack();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void handlePushEvent(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> message = call.argument("message");
            // This is the only push call that receives the context; the other push calls pass the
            // message alone.
            Messenger.getInstance().getPushHandler().handlePushEvent(context, message);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void handlePushNotification(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> message = call.argument("message");
            Messenger.getInstance().getPushHandler().handlePushNotification(message);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void logout(MethodCall call, MethodChannel.Result result) {
        try {
            Messenger.getInstance().logout();
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void setAnalyticsHandler(MethodCall call, MethodChannel.Result result) {
        try {
            // Registers a handler whose callbacks forward to Dart through dispatchEvent, so each
            // callback returns without waiting for Dart.
            Messenger.getInstance().setAnalyticsHandler(new AnalyticsHandler() {
                @Override
                public void trackScreen(String s) {
                    // Screen names are sent as a bare string under the method name trackScreen,
                    // not wrapped in a map.
                    dispatchEvent("trackScreen", s);
                }

                @Override
                public void trackEvent(String s, String s1) {
                    // The event name and payload go under eventType and payload, the same key
                    // names sendEvent uses, but with no eventGroup entry.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("eventType", s);
                    map.put("payload", s1);

                    dispatchEvent("trackEvent", map);
                }
            });
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void setAutoRequestNotificationPermissions(MethodCall call, MethodChannel.Result result) {
        try {
            Boolean value = call.argument("autoRequestNotificationPermissions");
            Messenger.getInstance().getPushHandler().setAutoRequestNotificationPermissions(value);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void setEventsListener(MethodCall call, MethodChannel.Result result) {
        try {
            // The lambda captures this plugin, so events keep reaching Dart for as long as the SDK
            // holds the listener.
            Messenger.getInstance().setEventsListener((eventGroup, eventType, payload) -> {
                sendEvent(eventGroup, eventType, payload);
            });
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void setMessengerDelegate(MethodCall call, MethodChannel.Result result) {
        try {
            // Delegate callbacks become three Dart methods. Each forwards its argument as is,
            // except the unread count result, which is first flattened into a map.
            Messenger.getInstance().setMessengerDelegate(new MessengerDelegate() {
                @Override
                public void handleExternalAction(HashMap<String, Object> hashMap) {
                    dispatchEvent("handleExternalAction", hashMap);
                }

                @Override
                public void onUpdateNumberOfOpenConversations(Integer integer) {
                    // The boxed Integer is sent directly as the method argument, so Dart receives
                    // a plain number, or null if the SDK passes null.
                    dispatchEvent("onUpdateNumberOfOpenConversations", integer);
                }

                @Override
                public void onUpdateUnreadMessagesCount(UnreadMessagesResult unreadMessages) {
                    HashMap<String, Object> response = buildUnreadMessagesMap(unreadMessages);
                    dispatchEvent("onUpdateUnreadMessagesCount", response);
                }
            });
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void setPushEnabled(MethodCall call, MethodChannel.Result result) {
        try {
            Boolean value = call.argument("pushEnabled");
            Messenger.getInstance().getPushHandler().setPushEnabled(value);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void setPushRegistrationToken(MethodCall call, MethodChannel.Result result) {
        try {
            String token = call.argument("token");
            Messenger.getInstance().getPushHandler().setPushRegistrationToken(token);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void startApplication(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> launchOptionsMap = call.argument("launchOptions");
            Map<String, Object> chatInitialisationContextMap = call.argument("chatInitialisationContext");

            // The SDK takes one Bundle holding two nested bundles under fixed keys. Both arguments
            // are needed: toBundle iterates its map, so a null map throws and the call replies
            // with an error. For example, launchOptions {source: push} and an empty context give
            // {launchOptions: {source: push}, chatInitialisationContext: {}}.
            Bundle launchOptions = new Bundle();
            launchOptions.putBundle("launchOptions", toBundle(launchOptionsMap));
            launchOptions.putBundle("chatInitialisationContext", toBundle(chatInitialisationContextMap));

            Messenger.getInstance().startApplication(launchOptions);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /**
     * The configuration is built first, so missing required keys fail before anything else
     * happens. Next the video package is attached if it can be loaded, and only then is the SDK
     * started with the application.
     */
    private void takeOff(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> configMap = call.argument("config");
            Messenger messenger = Messenger.getInstance();
            MessengerConfig config = buildConfig(configMap);
            try {
                // Loaded by name through reflection, so the plugin still builds and runs when that
                // package is absent. A no-argument constructor is required; any failure lands in
                // the inner catch.
                Class<?> reactVideoPackage = Class.forName("com.brentvatne.react.ReactVideoPackage");
                ReactPackage reactPackage = (ReactPackage) reactVideoPackage.getDeclaredConstructor().newInstance();
                // The config receives a list holding exactly this one package.
                ArrayList<ReactPackage> reactPackages = new ArrayList<>(Arrays.asList(reactPackage));
                config.setReactPackages(reactPackages);
            } catch (Exception e) {
                // The video package is optional; it is skipped when it cannot be loaded
            }
            // The cast holds because context came from getApplicationContext. A non-Application
            // context would throw ClassCastException, which is reported as an error reply.
            messenger.takeOff((Application) context, config);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateClientContext(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> map = call.argument("clientContext");
            // The client context passes through toBundle, so only string, nested map, string list
            // and boolean values reach the SDK.
            Messenger.getInstance().updateClientContext(toBundle(map));
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateConversationContext(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> map = call.argument("conversationContext");
            Messenger.getInstance().updateConversationContext(toBundle(map));
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateCustomUser(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> map = call.argument("customUser");
            // Unlike the other context updates, the custom user map is passed on unconverted,
            // keeping numbers and other values that toBundle would drop.
            Messenger.getInstance().updateCustomUser(map);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateLocale(MethodCall call, MethodChannel.Result result) {
        try {
            String locale = call.argument("locale");
            Messenger.getInstance().updateLocale(locale);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateThemeMode(MethodCall call, MethodChannel.Result result) {
        try {
            String themeMode = call.argument("themeMode");
            Messenger.getInstance().updateThemeMode(themeMode);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateUser(MethodCall call, MethodChannel.Result result) {
        try {
            // The user arrives as a string-to-string map. The generic type is not checked at
            // runtime, so a non-string value surfaces only as a ClassCastException inside
            // buildUser, which becomes an error reply.
            Map<String, String> map = call.argument("user");
            MessengerUser user = buildUser(map);
            Messenger.getInstance().updateUser(user);
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateUserContext(MethodCall call, MethodChannel.Result result) {
        try {
            Map<String, Object> map = call.argument("userContext");
            Messenger.getInstance().updateUserContext(toBundle(map));
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void updateWidget(MethodCall call, MethodChannel.Result result) {
        try {
            // The widget id and its details travel as separate arguments. buildDetails throws on
            // any missing field, and that becomes an error reply.
            String id = call.argument("id");
            Map<String, Object> map = call.argument("details");
            Messenger.getInstance().updateWidget(id, buildDetails(map));
            result.success(null);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /**
     * Converts a Dart map into a Bundle recursively and keeps only four kinds of value: String,
     * nested Map as a nested Bundle, ArrayList as a String array, and Boolean. For example, {name:
     * a, tags: [x, y], meta: {k: v}, count: 3} yields a string, a two-element string array, a
     * nested bundle and no entry for count. Integers, doubles, nulls and lists other than
     * ArrayList match no branch and are dropped.
     */
    private Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Map) {
                // Nested maps are taken to have String keys. A non-String key throws
                // ClassCastException when the recursive call reads it into the key variable.
                bundle.putBundle(key, toBundle((Map<String, Object>) value));
            } else if (value instanceof ArrayList) {
                ArrayList<String> list = (ArrayList<String>) value;
                // The array is sized to the list, so toArray fills it in place rather than
                // allocating a new one.
                String[] array = new String[list.size()];
                try {
                    list.toArray(array);
                    bundle.putStringArray(key, array);
                } catch (ArrayStoreException e) {
                    // Lists holding anything other than strings are skipped
                }
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
        }
        return bundle;
    }

    /**
     * Nine keys are required. Each requireNonNull throws NullPointerException when its key is
     * absent, and takeOff turns that into an error reply before the SDK is touched; the reply's
     * message is null because no message is given to requireNonNull. The eight string fields
     * accept any non-null value through toString, but disableAttachment must be a Boolean or the
     * cast throws. The optional blocks that follow are applied only when their map is present and
     * non-empty, so an empty map leaves that config field unset.
     */
    private MessengerConfig buildConfig(Map<String, Object> map) {
        MessengerConfig config = new MessengerConfig();
        config.setSkin(Objects.requireNonNull(map.get("skin")).toString());
        config.setAppId(Objects.requireNonNull(map.get("appId")).toString());
        config.setAppKey(Objects.requireNonNull(map.get("appKey")).toString());
        config.setLocale(Objects.requireNonNull(map.get("locale")).toString());
        config.setDeviceId(Objects.requireNonNull(map.get("deviceId")).toString());
        config.setPushAppId(Objects.requireNonNull(map.get("pushAppId")).toString());
        config.setThemeMode(Objects.requireNonNull(map.get("themeMode")).toString());
        config.setEnvironment(Objects.requireNonNull(map.get("environment")).toString());
        config.setDisableAttachment(Objects.requireNonNull((Boolean) map.get("disableAttachment")));
        // Looks up a drawable named notification_icon in the host app's own package. getIdentifier
        // returns 0 when none exists, and in that case no icon is set on the config.
        int iconResId = context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName());
        if (iconResId != 0) config.setNotificationIcon(iconResId);

        // Only user goes through the MessengerUser conversion. customUser is handed on as a raw
        // map, while userContext and clientContext go through toBundle.
        Map<String, String> userMap = (Map<String, String>) map.get("user");
        if (userMap != null && !userMap.isEmpty()) config.setUser(buildUser(userMap));

        Map<String, Object> customUserMap = (Map<String, Object>) map.get("customUser");
        if (customUserMap != null && !customUserMap.isEmpty()) config.setCustomUser(customUserMap);

        Map<String, Object> userContextMap = (Map<String, Object>) map.get("userContext");
        if (userContextMap != null && !userContextMap.isEmpty()) config.setUserContext(toBundle(userContextMap));

        Map<String, Object> clientContextMap = (Map<String, Object>) map.get("clientContext");
        if (clientContextMap != null && !clientContextMap.isEmpty()) config.setClientContext(toBundle(clientContextMap));

        // Logger settings are optional, but once the map is present and non-empty,
        // buildLoggerConfig requires all three of its keys.
        Map<String, Object> loggerConfigMap = (Map<String, Object>) map.get("loggerConfig");
        if (loggerConfigMap != null && !loggerConfigMap.isEmpty())
            config.setLoggerConfig(buildLoggerConfig(loggerConfigMap));

        return config;
    }

    /**
     * Copies seven fixed keys into a MessengerUser. Absent keys leave null fields and extra keys
     * are ignored; no field is required here, unlike in buildConfig and buildDetails.
     */
    private MessengerUser buildUser(Map<String, String> map) {
        MessengerUser user = new MessengerUser();
        user.setId(map.get("id"));
        user.setFirstName(map.get("firstName"));
        user.setLastName(map.get("lastName"));
        user.setPhoneNumber(map.get("phoneNumber"));
        user.setEmail(map.get("email"));
        user.setProfileImageUrl(map.get("profileImageUrl"));
        user.setHash(map.get("hash"));
        return user;
    }

    /**
     * All four fields are required. updatedAt must arrive boxed as a Long, so a value delivered as
     * an Integer fails the cast. status must spell an enum constant exactly, since valueOf is
     * case-sensitive and throws IllegalArgumentException otherwise.
     */
    private WidgetDetails buildDetails(Map<String, Object> map) {
        WidgetDetails details = new WidgetDetails();
        details.setTitle(Objects.requireNonNull(map.get("title")).toString());
        details.setDescription(Objects.requireNonNull(map.get("description")).toString());
        details.setUpdatedAt(Objects.requireNonNull((Long) map.get("updatedAt")));
        details.setStatus(WidgetDetails.Status.valueOf(Objects.requireNonNull(map.get("status")).toString()));
        return details;
    }

    /**
     * level must be an Integer, which LoggerConfig.Level.fromValue maps to a level. When
     * hasCustomTransport is true, log batches from the SDK are routed back to Dart through
     * handleLoggerLog; when it is false, no transport is set on the config.
     */
    private LoggerConfig buildLoggerConfig(Map<String, Object> map) {
        LoggerConfig loggerConfig = new LoggerConfig();
        loggerConfig.setLevel(LoggerConfig.Level.fromValue(Objects.requireNonNull((Integer) map.get("level"))));
        loggerConfig.setEnableLogs(Objects.requireNonNull((Boolean) map.get("enableLogs")));
        final boolean hasCustomTransport = Objects.requireNonNull((Boolean) map.get("hasCustomTransport"));
        if (hasCustomTransport) {
            loggerConfig.setCustomTransport((level, logs) -> {
                handleLoggerLog(level, logs);
            });
        }
        return loggerConfig;
    }

    /**
     * Flattens an SDK result into the map Dart receives from both getUnreadMessages and the
     * delegate callback. The error key appears only when the SDK reports an error. For example, a
     * success gives {success: true, unreadMessagesCount: 3}, and a failure adds error with the
     * exception's message.
     */
    private HashMap<String, Object> buildUnreadMessagesMap(UnreadMessagesResult unreadMessages) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("success", unreadMessages.isSuccess());
        map.put("unreadMessagesCount", unreadMessages.getUnreadMessagesCount());
        if (unreadMessages.getError() != null) {
            map.put("error", unreadMessages.getError().getMessage());
        }
        return map;
    }

    /**
     * Every outgoing message passes through here. Posting to mainHandler moves the channel call
     * onto the main thread and returns at once, so SDK callbacks do not wait on Dart, and messages
     * are delivered in the order they were posted.
     */
    private void dispatchEvent(String eventType, Object data) {
        mainHandler.post(() -> {
            invokeDartMethod(eventType, data);
        });
    }

    /**
     * Wraps a log batch as {level, logs}, with the level turned back into its integer value. The
     * raw list is sent unconverted.
     */
    private void handleLoggerLog(LoggerConfig.Level level, ArrayList logs) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level.getValue());
        map.put("logs", logs);

        dispatchEvent("loggerWrite", map);
    }

    /**
     * No result callback is passed, so Dart's answer or failure is not observed here.
     */
    private void invokeDartMethod(String key, Object value) {
        channel.invokeMethod(key, value);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The activity is stored here and cleared on detach.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Set to null while the activity is recreated for a configuration change;
        // onReattachedToActivityForConfigChanges then supplies the new activity.
        activity = null;

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();

    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;

    }
}
