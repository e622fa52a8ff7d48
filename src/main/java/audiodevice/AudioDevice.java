package audiodevice;

/** An audio output the call audio can be routed to. */
public class AudioDevice {
    public enum Type { BLUETOOTH, WIRED_HEADSET, EARPIECE, SPEAKER_PHONE }

    private final Type type;
    private final String name;

    public AudioDevice(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
