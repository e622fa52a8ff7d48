package engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import activity.ActivityAware;
import activity.ActivityPluginBinding;
import common.BinaryMessenger;
import common.MethodCall;
import common.MethodChannel;
import plugins.FlutterPlugin;

/**
 * Stand-in for the Flutter engine (the host program; it runs no Dart). It attaches a plugin as the engine does and
 * plays the Dart side of the plugin's channel: call() sends a method call and returns the reply, and the calls that
 * the platform sends to Dart are kept, in order, in toDart.
 */
public class FlutterEngine {
    /** The reply to one call as Dart gets it: a value, or an error's code and message. */
    public static class Reply implements MethodChannel.Result {
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public String toString() {
            return errorCode == null ? "success " + value : "error " + errorCode + ": " + errorMessage;
        }
    }

    public final List<MethodCall> toDart = new ArrayList<>();
    public final BinaryMessenger messenger = new BinaryMessenger((channel, call) -> toDart.add(call));
    private final Context applicationContext;

    public FlutterEngine(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Attaches the plugin, and an ActivityAware one to the activity when there is one. */
    public void attach(FlutterPlugin plugin, Activity activity) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(applicationContext, messenger));
        if (plugin instanceof ActivityAware && activity != null) {
            ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
        }
    }

    /** Dart calls a method, with its arguments, on the channel that the attached plugin opened. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send(messenger.channels().iterator().next(), new MethodCall(method, arguments), reply);
        return reply;
    }
}
