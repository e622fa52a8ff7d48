package audiodevice;

import java.util.List;

/** Told the fresh list of audio devices whenever one is connected or removed. */
public interface AudioDeviceChangeObserver {
    void onDevicesChanged(List<AudioDevice> freshAudioDeviceList);
}
