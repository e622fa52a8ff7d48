package activity;

import android.app.Activity;

/** Stand-in for the Flutter embedding's ActivityPluginBinding (the embedding is not served): the engine's activity. */
public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
