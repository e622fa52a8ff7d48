/*
 * Lottie animation view that reports when playback completes and can restart it. Registering a
 * listener attaches an animator adapter that calls onComplete on every repeat and at the end. At
 * the end, the adapter also queues a task on the view's message queue that sets an infinite repeat
 * count and plays again. resetAnimation cancels, rewinds to the first frame and plays.
 */
package com.telrofen.welcome_sdk.commons.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.airbnb.lottie.LottieAnimationView;

public class IncodeLottieAnimationView extends LottieAnimationView {
  private AnimationEndListener endListener;

  private static int lastIndex = 1;
  private static int callIndex = 0;

  private void dispatchDisplayHint() {
    int i = lastIndex + 41;
    callIndex = i % 128;
    if (i % 2 == 0) {
      // A repeat count of -1 means the animation repeats indefinitely.
      setRepeatCount(-1);
      playAnimation();
      int i1 = callIndex + 55;
      lastIndex = i1 % 128;
      if (i1 % 2 != 0) {
        return;
      }
      throw null;
    }
    setRepeatCount(-1);
    playAnimation();
    throw null;
  }

  @Keep
  public void resetAnimation() {
    int i = lastIndex + 43;
    callIndex = i % 128;
    cancelAnimation();

    // Rewinding after cancelling makes the next play start from frame zero instead of the
    // cancelled position.
    setFrame(0);

    playAnimation();
    int i1 = lastIndex + 61;
    callIndex = i1 % 128;
  }

  public void setOnLottieAnimationEndListener(
      AnimationEndListener listener
  ) {
    endListener = listener;
    
IncodeLottieAnimationView view = this;

    // Each call adds another adapter without removing earlier ones.
    addAnimatorListener(new AnimatorListenerAdapter(
        
) {
      @Override
      public void onAnimationEnd(Animator animation) {
        listener.onComplete();                         
        handleAnimationEnd(view);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        listener.onComplete();
      }
    });
    int i = lastIndex + 53;
    callIndex = i % 128;
  }

  public IncodeLottieAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  static void handleAnimationEnd(IncodeLottieAnimationView view) {
    int i = callIndex + 49;
    lastIndex = i % 128;
    view.postDisplayHint();
    int i2 = callIndex + 67;
    lastIndex = i2 % 128;
    if (i2 % 2 != 0) {
      return;
    }
    throw null;
  }

  private void postDisplayHint() {
    int i = lastIndex + 15;
    callIndex = i % 128;
    IncodeLottieAnimationView view = this;
    // Posting runs the restart later on the UI thread, after the current end callback has
    // returned.
    post(() -> view.dispatchDisplayHint());
    int i2 = callIndex + 33;
    lastIndex = i2 % 128;
    if (i2 % 2 == 0) {
      int i3 = 58 / 0;
    }
  }

  public interface AnimationEndListener {

    void onComplete();
  }
}
