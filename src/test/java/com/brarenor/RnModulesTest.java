/*
 * Tests native modules of the React Native package under Robolectric, with two RnStart shadows in
 * place. The module helper builds the package's modules from a context that records into the out
 * list, and RnStart.call invokes a module method by name; as the assertions show, callbacks,
 * promise results and emitted JS events are recorded there as lines that the tests compare in
 * order. The SSL pinning tests read back the client builder that the package installs on React
 * Native's networking and WebSocket modules. The audio tests set output devices on the shadow
 * AudioManager.
 */
package com.brarenor;

import static com.brarenor.RnStart.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import appconfig.AppConfigProvider;
import certpinning.PinningConfig;
import clientconfig.ClientConfiguration;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.modules.network.CustomClientBuilder;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.websocket.WebSocketModule;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import pinnedssl.PinnedTrustManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RnStart.ShadowArguments.class, RnStart.ShadowBridgeReactContext.class})
public class RnModulesTest {
    // JUnit creates a new instance per test, so each test's out list starts empty.
    private final List<String> out = new ArrayList<>();

    private NativeModule module(String name) {
        // A fresh module map is built on each lookup; a name with no module gives null.
        Map<String, NativeModule> modules = RnStart.modules(RnStart.context(out));
        return modules.get(name);
    }

    /** The OkHttp client that React Native's networking (or WebSocket) module builds, with what the package handed it. */
    private static OkHttpClient client(Class<?> reactModule) throws Exception {
        // Reads the static customClientBuilder field by reflection (get(null) needs no instance)
        // and applies it to a fresh builder, so the built client carries the trust manager the
        // package set.
        Field field = reactModule.getDeclaredField("customClientBuilder");
        field.setAccessible(true);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ((CustomClientBuilder) field.get(null)).apply(builder);
        return builder.build();
    }

    @Test
    public void nativeStorageSetsGetsAndRemovesAKey() throws Exception {
        NativeModule storage = module("SPRNativeStorage");
        call(storage, "set", out, "token", "abc");
        call(storage, "get", out, "token");
        call(storage, "remove", out, "token");
        call(storage, "get", out, "token");
        // get after set returns "abc", and after remove it returns an empty string rather than
        // null; set and remove add no lines.
        assertEquals(List.of("callback (\"abc\")", "callback (\"\")"), out);
    }

    private static X509Certificate[] systemCas() throws Exception {
        // A null KeyStore makes the factory use the JVM's default trust store; its accepted CA
        // certificates serve as test certificates, with cas[0] pinned and cas[1] as a certificate
        // that is not.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers();
    }

    @Test
    public void sslPinningPinsTheConfiguredCertificateAndKeepsDomains() throws Exception {
        X509Certificate[] cas = systemCas();
        AppConfigProvider.getInstance().setClientConfiguration(
                new ClientConfiguration("app-1", new PinningConfig(List.of(cas[0]))));
        NativeModule ssl = module("SSLPinningModule");
        call(ssl, "isEnabled", out);
        call(ssl, "configure", out);
        call(ssl, "setPinnedDomains", out, "a.com,b.com");
        call(ssl, "getPinnedDomains", out);
        // isEnabled is true, configure resolves an empty string, setPinnedDomains adds no line,
        // and getPinnedDomains returns the comma-separated string split into a list.
        assertEquals(List.of("callback (true)", "resolve (\"\")", "callback ([a.com, b.com])"), out);

        X509TrustManager pinned = client(NetworkingModule.class).x509TrustManager();
        // The pinned certificate passes and any other one throws CertificateException.
        pinned.checkServerTrusted(new X509Certificate[] {cas[0]}, "RSA");
        assertThrows(CertificateException.class, () -> pinned.checkServerTrusted(new X509Certificate[] {cas[1]}, "RSA"));

        call(ssl, "reset", out);
        call(ssl, "getPinnedDomains", out);
        // reset adds no line, so index 3 holds the getPinnedDomains result; reset also takes
        // pinning off the networking client.
        assertEquals("callback ([])", out.get(3));
        assertFalse(client(NetworkingModule.class).x509TrustManager() instanceof PinnedTrustManager);

        call(ssl, "configure", out); // the host's pins are still there after reset
        client(NetworkingModule.class).x509TrustManager().checkServerTrusted(new X509Certificate[] {cas[0]}, "RSA");
    }

    @Test
    public void webSocketsArePinnedOnceConfigured() throws Exception {
        X509Certificate[] cas = systemCas();
        AppConfigProvider.getInstance().setClientConfiguration(
                new ClientConfiguration("app-1", new PinningConfig(List.of(cas[0]))));
        NativeModule ssl = module("SSLPinningModule");
        // After reset the WebSocket client is unpinned; configure installs pinning there too, so
        // cas[1] is rejected.
        call(ssl, "reset", out);
        assertFalse(client(WebSocketModule.class).x509TrustManager() instanceof PinnedTrustManager);
        call(ssl, "configure", out);
        X509TrustManager pinned = client(WebSocketModule.class).x509TrustManager();
        assertThrows(CertificateException.class, () -> pinned.checkServerTrusted(new X509Certificate[] {cas[1]}, "RSA"));
    }

    @Test
    public void sslPinningIsOffWithoutAPinningConfigAndConfigureRejectsNoAppId() throws Exception {
        // With no app id and no pinning config, isEnabled is false and configure still resolves an
        // empty string.
        AppConfigProvider.getInstance().setClientConfiguration(new ClientConfiguration(null, null));
        NativeModule ssl = module("SSLPinningModule");
        call(ssl, "isEnabled", out);
        call(ssl, "configure", out);
        // A pinning config with an empty list but no app id makes configure reject with
        // INVALID_SSL_PINNING_CONFIG.
        AppConfigProvider.getInstance().setClientConfiguration(new ClientConfiguration(null, new PinningConfig(List.of())));
        call(ssl, "configure", out);
        assertEquals(List.of("callback (false)", "resolve (\"\")",
                "reject [INVALID_SSL_PINNING_CONFIG, appId cannot be empty]"), out);
    }

    @Test
    public void audioDevicesAreListedChosenAndTheirChangesEmitted() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Earpiece and speaker exist before setup; the wired headset is added after setup with
        // device callbacks notified.
        shadowOf(audio).setOutputDevices(List.of(device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE),
                device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
        NativeModule devices = module("SPRAudioDeviceManager");
        call(devices, "setup", out);
        shadowOf(audio).addOutputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADSET), true);
        // Idling delivers the device callback, which emits onAudioDeviceChanged with the headset
        // listed first and selected.
        shadowOf(Looper.getMainLooper()).idle();
        call(devices, "getAvailableAudioDevices", out);
        // Choosing Speaker emits an event and resolves "Success"; Bluetooth is not among the
        // devices, so it is rejected; after cleanup, listing is rejected because the manager is
        // gone.
        call(devices, "chooseAudioDevice", out, "Speaker");
        call(devices, "getSelectedAudioDevice", out);
        call(devices, "chooseAudioDevice", out, "Bluetooth");
        call(devices, "cleanup", out);
        call(devices, "getAvailableAudioDevices", out);
        assertEquals(List.of("resolve (\"Success\")",
                "JS RCTDeviceEventEmitter.emit [onAudioDeviceChanged, {availableAudioDevices=[WiredHeadset, Earpiece, Speaker], selectedAudioDevice=WiredHeadset}]",
                "resolve ([WiredHeadset, Earpiece, Speaker])",
                "JS RCTDeviceEventEmitter.emit [onAudioDeviceChanged, {availableAudioDevices=[WiredHeadset, Earpiece, Speaker], selectedAudioDevice=Speaker}]",
                "resolve (\"Success\")", "resolve (\"Speaker\")",
                "reject [java.lang.Throwable: No device found]",
                "reject [audio device manager not available]"), out);
        // The speakerphone stays on after choosing Speaker, even though cleanup has run.
        assertEquals(true, audio.isSpeakerphoneOn());
    }

    @Test
    public void choosingAnAudioDeviceBeforeSetupIsRejected() throws Exception {
        // Before setup no device is known, so the choice is rejected with the same error as an
        // unknown device.
        call(module("SPRAudioDeviceManager"), "chooseAudioDevice", out, "Speaker");
        assertEquals(List.of("reject [java.lang.Throwable: No device found]"), out);
    }

    private static AudioDeviceInfo device(int type) {
        // Only the type is set, which is all the device manager tests vary.
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }
}
