package common;

import java.util.Map;

/**
 * Stand-in for the Flutter embedding's MethodCall (the embedding is not served): a method name and its arguments,
 * passed between the two ends of a channel as they are, with no codec.
 */
public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key in the arguments map; null when there are no arguments or no such key. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
