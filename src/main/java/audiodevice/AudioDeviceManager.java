/*
 * Tracks the phone's audio outputs through Android's AudioManager and routes call audio to one of
 * them. Outputs are folded into four types, getAvailableDevices reports at most one per type in
 * enum order, and getSelectedDevice picks the chosen type when it is present, else the first. The
 * system device callback stays registered only while observers are attached. Each device added or
 * removed, and each selectDevice, reroutes audio and then hands every observer the fresh list.
 */
package audiodevice;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/** Lists the audio outputs of Android's AudioManager (Bluetooth, wired, earpiece, speaker), routes to one, tells observers of changes. */
public class AudioDeviceManager {
    private final AudioManager audioManager;
    private final List<AudioDeviceChangeObserver> observers = new ArrayList<>();
    /**
     * Stays null until selectDevice runs, and while it is null getSelectedDevice falls back to the
     * first available device.
     */
    private AudioDevice.Type selectedType;

    private final AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            notifyObservers();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            notifyObservers();
        }
    };

    public AudioDeviceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The connected outputs, one per type, most private first. */
    public List<AudioDevice> getAvailableDevices() {
        List<AudioDevice> devices = new ArrayList<>();
        // The outer loop over the enum fixes the order. For example, with wired headphones and the
        // built-in speaker connected, the result is [WIRED_HEADSET, SPEAKER_PHONE].
        for (AudioDevice.Type type : AudioDevice.Type.values()) {
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                // Output types that typeOf does not map give null, never match a type, and are
                // left out.
                if (typeOf(info.getType()) == type) {
                    devices.add(new AudioDevice(type, nameOf(type)));
                    // Stopping at the first match keeps one entry per type, so wired headphones
                    // plus a USB headset give a single WIRED_HEADSET.
                    break;
                }
            }
        }
        return devices;
    }

    /** The chosen device while it is connected, else the first available one. */
    public AudioDevice getSelectedDevice() {
        List<AudioDevice> devices = getAvailableDevices();
        for (AudioDevice device : devices) {
            if (device.getType() == selectedType) return device;
        }
        // With no mapped output connected this returns null, and route then turns both the speaker
        // and Bluetooth SCO off.
        return devices.isEmpty() ? null : devices.get(0);
    }

    public void selectDevice(AudioDevice.Type type) {
        selectedType = type;
        notifyObservers();
    }

    /** Routes audio to the selected device, which the observers are then told of. */
    private void route(AudioDevice selected) {
        AudioDevice.Type type = selected == null ? null : selected.getType();
        boolean bluetooth = type == AudioDevice.Type.BLUETOOTH;
        // The speaker is on only for SPEAKER_PHONE; earpiece and wired choices just turn the
        // speaker and SCO off.
        audioManager.setSpeakerphoneOn(type == AudioDevice.Type.SPEAKER_PHONE);
        // The SCO link is started only for Bluetooth and stopped for every other choice, and the
        // SCO flag on the next line follows the same rule.
        if (bluetooth) audioManager.startBluetoothSco(); else audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(bluetooth);
    }

    public void addObserver(AudioDeviceChangeObserver observer) {
        // The first observer triggers the only registration, on the main looper, so device
        // callbacks run on the main thread.
        if (observers.isEmpty()) {
            audioManager.registerAudioDeviceCallback(deviceCallback, new Handler(Looper.getMainLooper()));
        }
        observers.add(observer);
    }

    public void removeObserver(AudioDeviceChangeObserver observer) {
        observers.remove(observer);
        // The callback is unregistered once the list is empty, including when the observer removed
        // was never added.
        if (observers.isEmpty()) audioManager.unregisterAudioDeviceCallback(deviceCallback);
    }

    private void notifyObservers() {
        // The list is built once and shared with every observer, while getSelectedDevice below
        // queries the outputs again.
        List<AudioDevice> devices = getAvailableDevices();
        route(getSelectedDevice());
        // Iterating a copy lets an observer add or remove observers from inside its callback
        // without a ConcurrentModificationException.
        for (AudioDeviceChangeObserver observer : new ArrayList<>(observers)) {
            observer.onDevicesChanged(devices);
        }
    }

    private static AudioDevice.Type typeOf(int infoType) {
        switch (infoType) {
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO: return AudioDevice.Type.BLUETOOTH;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_USB_HEADSET: return AudioDevice.Type.WIRED_HEADSET;
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: return AudioDevice.Type.EARPIECE;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: return AudioDevice.Type.SPEAKER_PHONE;
            default: return null;
        }
    }

    private static String nameOf(AudioDevice.Type type) {
        switch (type) {
            case BLUETOOTH: return "Bluetooth";
            case WIRED_HEADSET: return "WiredHeadset";
            case EARPIECE: return "Earpiece";
            // The default branch covers SPEAKER_PHONE, the only type without its own case.
            default: return "Speaker";
        }
    }
}
