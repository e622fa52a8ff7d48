package common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Flutter embedding's BinaryMessenger (the embedding is not served). It joins the two ends of each
 * channel in one process: the platform side sets a handler per channel name; the Dart side, played by whoever
 * creates the messenger, sends calls with send() and gets what the platform invokes through its own handler.
 */
public class BinaryMessenger {
    /** What the platform sends to Dart. */
    public interface DartSide {
        void receive(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();
    private final DartSide dart;

    public BinaryMessenger(DartSide dart) {
        this.dart = dart;
    }

    /** The channels that have a handler, in the order they were opened. */
    public Set<String> channels() {
        return handlers.keySet();
    }

    /** Dart calls a method on a channel; the channel's handler replies through result. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) throw new IllegalStateException("No handler on channel " + channel);
        handler.onMethodCall(call, result);
    }

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    void toDart(String channel, MethodCall call) {
        dart.receive(channel, call);
    }
}
