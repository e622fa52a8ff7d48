package com.brarenor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import appconfig.AppConfigProvider;
import certpinning.PinningConfig;
import clientconfig.ClientConfiguration;
import com.brarenor.nativekit.reactmodules.SPRNativeKitPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.NetworkingModule;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

/**
 * Start of the React Native modules, as React Native joins them: a React context, the modules from
 * SPRNativeKitPackage, then the calls of -Dcalls="Module.method arg ...; ..." (array args: a,b,c),
 * printing what each callback, promise and JS module received; then the host app's request to its HTTPS server,
 * whose certificate it pins, through React Native's NetworkingModule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RnStart.ShadowArguments.class, RnStart.ShadowBridgeReactContext.class})
public class RnStart {
    /** Arguments' maps and arrays are native (JNI) ones; here React Native's own Java-only ones. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        protected static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    /** The JS side is a stand-in: each JS module call (device events) is recorded into jsCalls. */
    @Implements(BridgeReactContext.class)
    public static class ShadowBridgeReactContext {
        static List<String> jsCalls = new ArrayList<>();

        @Implementation
        protected <T extends JavaScriptModule> T getJSModule(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
                jsCalls.add("JS " + type.getSimpleName() + "." + m.getName() + " " + Arrays.deepToString(a));
                return null;
            }));
        }

        /** The React instance is this runner: active, so that modules such as NetworkingModule send their events. */
        @Implementation
        protected boolean hasActiveReactInstance() {
            return true;
        }
    }

    /** The React context; its JS module calls go into out. */
    public static BridgeReactContext context(List<String> out) {
        ShadowBridgeReactContext.jsCalls = out;
        return new BridgeReactContext(RuntimeEnvironment.getApplication());
    }

    /** The modules that SPRNativeKitPackage creates, by their JS names. */
    public static Map<String, NativeModule> modules(BridgeReactContext context) {
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        for (NativeModule module : new SPRNativeKitPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        return modules;
    }

    /** Calls the @ReactMethod with JS-style arguments; callbacks and promises record into out. */
    public static void call(NativeModule module, String name, List<String> out, String... args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, arg = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    values[i] = (Callback) a -> out.add("callback " + show(a));
                } else if (types[i] == Promise.class) {
                    values[i] = Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
                            (p, m, a) -> {
                                out.add(m.getName() + " " + (m.getName().equals("resolve") ? show(a) : Arrays.toString(a)));
                                return null;
                            });
                } else if (types[i] == ReadableArray.class) {
                    values[i] = JavaOnlyArray.from(Arrays.asList(args[arg++].split(",")));
                } else {
                    values[i] = args[arg++];
                }
            }
            method.invoke(module, values);
            return;
        }
        throw new NoSuchMethodException(module.getName() + "." + name);
    }

    /** What JS receives; like React Native's bridge, only JS types pass (Arguments.fromJavaArgs). */
    private static String show(Object[] args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            if (arg != null && !(arg instanceof Boolean || arg instanceof Number || arg instanceof String
                    || arg instanceof ReadableArray || arg instanceof ReadableMap)) {
                throw new RuntimeException("Cannot convert argument of type " + arg.getClass());
            }
            text.append(text.length() > 0 ? ", " : "").append(arg instanceof String ? "\"" + arg + "\"" : arg);
        }
        return "(" + text + ")";
    }

    @Test
    public void start() throws Exception {
        // the device: a phone's earpiece and speaker
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setOutputDevices(List.of(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        // the host app: its HTTPS server on this machine, whose certificate it pins
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(
                new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
        server.createContext("/", exchange -> {
            byte[] body = "hello from the pinned server".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfigProvider.getInstance().setClientConfiguration(
                new ClientConfiguration("app-1", new PinningConfig(List.of(certificate.certificate()))));
        List<String> out = new CopyOnWriteArrayList<>();
        BridgeReactContext context = context(out);
        Map<String, NativeModule> modules = modules(context);
        System.out.println("React Native modules: " + modules.keySet());
        for (String line : System.getProperty("calls", "").split(";")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            String[] target = words[0].split("\\.");
            call(modules.get(target[0]), target[1], out, Arrays.copyOfRange(words, 1, words.length));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println(line.trim() + (out.isEmpty() ? "" : " -> " + String.join(" | ", out)));
            out.clear();
        }
        // the app's request, as JS fetch sends it through React Native's NetworkingModule (pinned once configured)
        NetworkingModule networking = new NetworkingModule(context);
        networking.initialize();
        String url = "https://localhost:" + server.getAddress().getPort() + "/";
        networking.sendRequest("GET", url, 1, new JavaOnlyArray(), null, "text", false, 10000, false);
        for (int i = 0; i < 200 && out.stream().noneMatch(s -> s.contains("didCompleteNetworkResponse")); i++) {
            Thread.sleep(50);
        }
        System.out.println("Networking.sendRequest GET " + url + " -> " + String.join(" | ", out));
        networking.invalidate();
        server.stop(0);
    }
}
