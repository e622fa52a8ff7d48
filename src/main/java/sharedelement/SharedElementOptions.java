package sharedelement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Where a view stands on the screen, as extras of the intent of the screen that takes the view over: that screen
 * lets its own view grow from there ({@link animation.EnterTransition}).
 */
public final class SharedElementOptions {
    public static final String LEFT = "sharedElementLeft";
    public static final String TOP = "sharedElementTop";
    public static final String WIDTH = "sharedElementWidth";
    public static final String HEIGHT = "sharedElementHeight";

    private final Bundle options = new Bundle();

    private SharedElementOptions() {
    }

    public static SharedElementOptions from(Activity activity) {
        return new SharedElementOptions();
    }

    public SharedElementOptions addView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        options.putInt(LEFT, location[0]);
        options.putInt(TOP, location[1]);
        options.putInt(WIDTH, view.getWidth());
        options.putInt(HEIGHT, view.getHeight());
        return this;
    }

    public Bundle build() {
        return options;
    }
}
