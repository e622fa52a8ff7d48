package messenger.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import common.MethodCall;
import engine.FlutterEngine;

/**
 * The start of the Flutter messenger plugin (README): under Robolectric the stand-in engine attaches the plugin, then
 * sends the calls named in -Dmethod (comma-separated) with their arguments from -Dargs (a JSON object, or a JSON array
 * of one object per call), and prints each reply and the calls sent back to Dart. Its name matches no test pattern:
 * only -Dtest=MessengerPluginStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerPluginStart {
    @Test
    public void start() throws JSONException {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.attach(new MessengerPlugin(), Robolectric.buildActivity(Activity.class).setup().get());
        System.out.println("engine attached MessengerPlugin");
        String[] methods = System.getProperty("method", "").split(",");
        Object args = new JSONTokener(System.getProperty("args", "{}")).nextValue();
        for (int i = 0; i < methods.length; i++) {
            Object callArgs = toJava(args instanceof JSONArray ? ((JSONArray) args).get(i) : args);
            System.out.println("call " + methods[i] + " " + callArgs);
            System.out.println("  reply: " + engine.call(methods[i], callArgs));
            shadowOf(Looper.getMainLooper()).idle();
            for (MethodCall call : engine.toDart) System.out.println("  to Dart: " + call.method + " " + call.arguments);
            engine.toDart.clear();
        }
    }

    /** JSON as the Flutter codec hands it over: maps, lists, strings, booleans, numbers and null. */
    private static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toJava(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
