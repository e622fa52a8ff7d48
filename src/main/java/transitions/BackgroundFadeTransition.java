/*
 * A transition that fades in a view's background when the background changed between the start and
 * end scenes. Both capture methods record the background drawable under the same key.
 * createAnimator animates the end drawable's alpha from 0 to 255. It returns no animator when the
 * view is missing from either scene, has no end background, or kept the same drawable object.
 */
package transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Fades a view's new background in, over its old one.
 */
public class BackgroundFadeTransition extends Transition {
    private static final String BACKGROUND = "transitions:BackgroundFadeTransition:background";

    @Override
    public void captureStartValues(TransitionValues values) {
        values.values.put(BACKGROUND, values.view.getBackground());
    }

    @Override
    public void captureEndValues(TransitionValues values) {
        values.values.put(BACKGROUND, values.view.getBackground());
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues start, TransitionValues end) {
        if (start == null || end == null) {
            return null;
        }
        Drawable background = (Drawable) end.values.get(BACKGROUND);
        // The comparison is by identity, so a different drawable that looks the same still fades
        // in.
        if (background == null || background == start.values.get(BACKGROUND)) {
            return null;
        }
        // ObjectAnimator drives the drawable's setAlpha. The old background is not animated,
        // because it has already been replaced.
        return ObjectAnimator.ofInt(background, "alpha", 0, 255);
    }
}
