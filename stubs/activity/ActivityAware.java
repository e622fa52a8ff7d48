package activity;

/**
 * Stand-in for the Flutter embedding's ActivityAware (the embedding is not served): a plugin that the engine also
 * tells about the activity it runs in.
 */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
