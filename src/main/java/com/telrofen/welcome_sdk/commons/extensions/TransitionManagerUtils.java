/*
 * Helpers that start an animated layout change on a view group and can run a callback once it
 * finishes. Each overload fills in a default and calls the next. The two-argument form supplies
 * DelayedTransitionAction, which sends an accessibility change notification for the group. The
 * three-argument form supplies an AutoTransition. The four-argument form attaches an
 * ActionListener to the transition and then hands the group and transition to TransitionManager.
 * The listener invokes the callback only from onTransitionEnd, and only when runAction was true.
 * Every call also advances the static counters.
 */
package com.telrofen.welcome_sdk.commons.extensions;

import android.view.ViewGroup;

import androidx.annotation.Keep;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Keep
public final class TransitionManagerUtils {
    public static final int $stable = 0;
    private static int counterA;
    public static final TransitionManagerUtils INSTANCE;
    private static int counterB;

    static {
        counterB = 1;
        INSTANCE = new TransitionManagerUtils();
        int step = counterA + 19;
        counterB = step % 128;
        int parity = step % 2;
    }

    private TransitionManagerUtils() {
    }

    public static final void beginDelayedTransition(ViewGroup group, boolean runAction) {
        // The null check throws before any action object is created, so a null group never reaches
        // TransitionManager.
        Intrinsics.checkNotNullParameter(group, "");
        TransitionManagerUtils.DelayedTransitionAction action = new DelayedTransitionAction(group);
        // The accessibility notification is only a callback here, so it fires at transition end
        // and only when runAction is true.
        beginDelayedTransition(group, runAction, action);
        int step = counterB + 89;
        counterA = step % 128;
        if ((step % 2 == 0 ? 47 : 2) == 47) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public static final void beginDelayedTransition(ViewGroup group, boolean runAction, Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(group, "");
        Intrinsics.checkNotNullParameter(action, "");
        // AutoTransition fades out removed views, moves and resizes the rest, then fades in added
        // views, in that order.
        beginDelayedTransition(group, new AutoTransition(), runAction, action);
        int step = counterB + 89;
        counterA = step % 128;
        int parity = step % 2;
    }

    public static final void beginDelayedTransition(ViewGroup group, Transition transition, boolean runAction, Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(group, "");
        Intrinsics.checkNotNullParameter(transition, "");
        Intrinsics.checkNotNullParameter(action, "");
        // The listener is attached before the transition is handed to TransitionManager, so it is
        // already registered when the transition runs.
        transition.addListener(new ActionListener(runAction, action));
        // TransitionManager records the group's current state and animates changes made to it
        // before the next frame. If a transition is already pending for the same group, this call
        // is ignored, and then the listener never fires.
        TransitionManager.beginDelayedTransition(group, transition);
        int step = counterA + 121;
        counterB = step % 128;
        int parity = step % 2;
    }

    // Runs the action from onTransitionEnd when runAction is set.
    private static final class ActionListener implements Transition.TransitionListener {
        private static int counterA;
        private static int counterB = 1;
        /**
         * Fixed at construction, so whether the action runs is decided when the transition is
         * started, not when it ends.
         */
        private final boolean runAction;
        private final Function0<Unit> action;

        ActionListener(boolean runAction, Function0<Unit> action) {
            this.runAction = runAction;
            this.action = action;
        }

        @Override
        public final void onTransitionEnd(Transition transition) {
            int step = counterB + 41;
            counterA = step % 128;
            int parity = step % 2;
            Intrinsics.checkNotNullParameter(transition, "");
            // Only the end callback can run the action.
            if ((runAction ? 47 : 95) == 47) {
                int next = counterB + 3;
                counterA = next % 128;
                int nextParity = next % 2;
                action.invoke();
            }
        }

        @Override
        public final void onTransitionStart(Transition transition) {
            int step = counterB + 43;
            counterA = step % 128;
            int odd = step % 2 != 0 ? 1 : 0;
            Intrinsics.checkNotNullParameter(transition, "");
            if (odd == 0) {
                int next = counterA + 107;
                counterB = next % 128;
                if ((next % 2 == 0 ? 86 : 57) != 86) {
                    return;
                }
                try {
                    int trap = 70 / 0;
                    return;
                } catch (Throwable error) {
                    throw error;
                }
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }

        /**
         * Cancel, like start, pause and resume, checks its argument and never invokes the action.
         */
        @Override
        public final void onTransitionCancel(Transition transition) {
            int step = counterA + 115;
            counterB = step % 128;
            int marker = step % 2 == 0 ? 13 : 17;
            Intrinsics.checkNotNullParameter(transition, "");
            if (marker != 13) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }

        @Override
        public final void onTransitionPause(Transition transition) {
            int step = counterB + 81;
            counterA = step % 128;
            int odd = step % 2 != 0 ? 1 : 0;
            Intrinsics.checkNotNullParameter(transition, "");
            if (odd == 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }

        @Override
        public final void onTransitionResume(Transition transition) {
            int step = counterB + 61;
            counterA = step % 128;
            int parity = step % 2;
            Intrinsics.checkNotNullParameter(transition, "");
            int next = counterB + 93;
            counterA = next % 128;
            if ((next % 2 != 0 ? 67 : 73) == 73) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    /**
     * A zero-argument Kotlin function, hence super(0), that keeps the group it was built for.
     * Invoking it posts an accessibility change for that group and returns Unit.
     */
    private static final class DelayedTransitionAction extends Lambda implements Function0 {
        private static int counterB = 1;
        private static int counterA;
        private ViewGroup group;

        public DelayedTransitionAction(ViewGroup group) {
            super(0);
            this.group = group;
        }

        private final void notifyAccessibilityChanged() {
            int step = counterA + 65;
            counterB = step % 128;
            // The change type depends on counter parity. For example, with counterA at 0, step is
            // 65, which is odd, so marker is 53 and change type 1 is sent.
            int marker = step % 2 == 0 ? 42 : 53;
            int fallback = 0;
            if (marker != 42) {
                ViewGroup target = this.group;
                // The group is passed as both the changed child and the source. Type 1 is the
                // subtree content change, and type 0 in the other branch is the undefined change
                // type.
                target.notifySubtreeAccessibilityStateChanged(target, target, 1);
            } else {
                ViewGroup target = this.group;
                target.notifySubtreeAccessibilityStateChanged(target, target, 0);
            }

            int next = counterB + 45;
            counterA = next % 128;
            if ((next % 2 == 0 ? 1 : fallback) == 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }

        @Override
        public final Object invoke() {
            int step = counterA + 103;
            counterB = step % 128;
            int parity = step % 2;
            this.notifyAccessibilityChanged();
            // Function0 must return an Object, so Unit.INSTANCE stands for no result.
            Unit result = Unit.INSTANCE;
            int next = counterB + 93;
            counterA = next % 128;
            int nextParity = next % 2;
            return result;
        }
    }
}
