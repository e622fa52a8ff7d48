package com.telrofen.welcome_sdk.commons.extensions;

import android.view.ViewGroup;

import androidx.annotation.Keep;

import a30.a_2;

import b30.q_2;
import b30.r_2;

import o20.b0_2;

import o4.c_2;
import o4.f0_2;
import o4.i0_2;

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
        q_2.g(group, "");
        TransitionManagerUtils.DelayedTransitionAction action = new DelayedTransitionAction(group);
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

    public static final void beginDelayedTransition(ViewGroup group, boolean runAction, a_2<b0_2> action) {
        q_2.g(group, "");
        q_2.g(action, "");
        beginDelayedTransition(group, new c_2(), runAction, action);
        int step = counterB + 89;
        counterA = step % 128;
        int parity = step % 2;
    }

    public static final void beginDelayedTransition(ViewGroup group, f0_2 transition, boolean runAction, a_2<b0_2> action) {
        q_2.g(group, "");
        q_2.g(transition, "");
        q_2.g(action, "");
        transition.c(new ActionListener(runAction, action));
        i0_2.b(group, transition);
        int step = counterA + 121;
        counterB = step % 128;
        int parity = step % 2;
    }

    // Runs the action from callback a() when runAction is set.
    private static final class ActionListener implements f0_2.g_2 {
        private static int counterA;
        private static int counterB = 1;
        private final boolean runAction;
        private final a_2<b0_2> action;

        ActionListener(boolean runAction, a_2<b0_2> action) {
            this.runAction = runAction;
            this.action = action;
        }

        @Override
        public final void a(f0_2 transition) {
            int step = counterB + 41;
            counterA = step % 128;
            int parity = step % 2;
            q_2.g(transition, "");
            if ((runAction ? 47 : 95) == 47) {
                int next = counterB + 3;
                counterA = next % 128;
                int nextParity = next % 2;
                action.invoke();
            }
        }

        @Override
        public final void b(f0_2 transition) {
            int step = counterB + 43;
            counterA = step % 128;
            int odd = step % 2 != 0 ? 1 : 0;
            q_2.g(transition, "");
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

        @Override
        public final void c(f0_2 transition) {
            int step = counterA + 115;
            counterB = step % 128;
            int marker = step % 2 == 0 ? 13 : 17;
            q_2.g(transition, "");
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
        public final void d(f0_2 transition) {
            int step = counterB + 81;
            counterA = step % 128;
            int odd = step % 2 != 0 ? 1 : 0;
            q_2.g(transition, "");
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
        public final void e(f0_2 transition) {
            int step = counterB + 61;
            counterA = step % 128;
            int parity = step % 2;
            q_2.g(transition, "");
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

    private static final class DelayedTransitionAction extends r_2 implements a_2 {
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
            int marker = step % 2 == 0 ? 42 : 53;
            int fallback = 0;
            if (marker != 42) {
                ViewGroup target = this.group;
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
            b0_2 result = b0_2.a;
            int next = counterB + 93;
            counterA = next % 128;
            int nextParity = next % 2;
            return result;
        }
    }
}
