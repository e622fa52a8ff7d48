package animation;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import sharedelement.SharedElementOptions;

/**
 * Lets a view grow from where the screen before showed it (the extras of {@link SharedElementOptions}) to its own
 * place, once, when the screen first opens; the listener hears the end (at once when there is nothing to grow).
 */
public final class EnterTransition {
    private final Intent intent;
    private long duration;
    private View target;
    private Animator.AnimatorListener listener;

    private EnterTransition(Intent intent) {
        this.intent = intent;
    }

    public static EnterTransition from(Intent intent) {
        return new EnterTransition(intent);
    }

    public EnterTransition duration(int millis) {
        duration = millis;
        return this;
    }

    public EnterTransition target(View view) {
        target = view;
        return this;
    }

    public EnterTransition listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the transition, unless the screen is being restored (savedInstanceState not null). */
    public void start(Bundle savedInstanceState) {
        if (savedInstanceState != null || !intent.hasExtra(SharedElementOptions.WIDTH)) {
            target.animate().setDuration(0).setListener(listener).start();
            return;
        }
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                target.getViewTreeObserver().removeOnPreDrawListener(this);
                animate();
                return true;
            }
        });
    }

    private void animate() {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        int width = Math.max(target.getWidth(), 1);
        int height = Math.max(target.getHeight(), 1);
        target.setPivotX(0);
        target.setPivotY(0);
        target.setTranslationX(intent.getIntExtra(SharedElementOptions.LEFT, 0) - location[0]);
        target.setTranslationY(intent.getIntExtra(SharedElementOptions.TOP, 0) - location[1]);
        target.setScaleX((float) intent.getIntExtra(SharedElementOptions.WIDTH, width) / width);
        target.setScaleY((float) intent.getIntExtra(SharedElementOptions.HEIGHT, height) / height);
        target.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(duration).setListener(listener)
                .start();
    }
}
