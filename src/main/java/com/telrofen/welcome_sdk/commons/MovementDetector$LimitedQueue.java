/*
 * Turns an androidx Lifecycle into an RxJava Observable of Lifecycle.Event. The first
 * observeLifecycle call registers this object with the lifecycle, and each lifecycle callback then
 * pushes its event into a PublishSubject. The subscribed flag, the subject and an atomic
 * subscriber count are shared by every stream handed out. Subscriptions are counted through
 * doOnSubscribe and doFinally; when the count drops to zero, disposeAndReset unregisters,
 * completes the subject and installs a fresh one, so the next observeLifecycle call starts over.
 */
package com.telrofen.welcome_sdk.commons;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

/**
 * One instance serves one Lifecycle; all observables it returns share the same subject until a
 * reset replaces it.
 */
public final class MovementDetector$LimitedQueue implements DefaultLifecycleObserver {
    private static int guardCounter;
    private static int guardSeed = 1;
    /**
     * True while registered with the lifecycle; it stops addObserver from running twice and is
     * cleared by disposeAndReset.
     */
    private boolean subscribed;
    /**
     * Not final, because disposeAndReset swaps in a new subject; observables obtained earlier stay
     * bound to the old, completed one.
     */
    private PublishSubject<Lifecycle.Event> subject;
    /**
     * Counts live subscriptions across all returned observables; reaching zero is what triggers a
     * reset.
     */
    private AtomicInteger subscriberCount;
    private final Lifecycle lifecycle;

    public MovementDetector$LimitedQueue(Lifecycle lifecycle) {
        Intrinsics.checkNotNullParameter(lifecycle, "");
        this.lifecycle = lifecycle;
        PublishSubject<Lifecycle.Event> subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "");
        this.subject = subject;
        subscriberCount = new AtomicInteger(0);
    }

    /**
     * Runs from doFinally, on completion, error or disposal. With two subscribers the count goes 2
     * to 1 on the first release, with no effect, then 1 to 0 on the second, which resets the
     * object.
     */
    private static final void releaseObserver(MovementDetector$LimitedQueue observer) {
        Intrinsics.checkNotNullParameter(observer, "");
        if (observer.subscriberCount.decrementAndGet() == 0) {
            int i2 = guardSeed + 123;
            guardCounter = i2 % 128;
            int i3 = i2 % 2;
            observer.disposeAndReset();
            int i4 = guardSeed + 65;
            guardCounter = i4 % 128;
            int i5 = i4 % 2;
        }
    }

    private static final void retainObserver(MovementDetector$LimitedQueue observer, Disposable disposable) {
        int i2 = guardCounter + 17;
        guardSeed = i2 % 128;
        int i3 = i2 % 2;
        Intrinsics.checkNotNullParameter(observer, "");
        // Runs before the subscriber is attached, so the count already includes it when any event
        // arrives.
        observer.subscriberCount.incrementAndGet();
        int i5 = guardCounter + 69;
        guardSeed = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Registration happens lazily here, so no lifecycle events are captured before the first call;
     * PublishSubject also drops events emitted while nobody is subscribed.
     */
    public final Observable<Lifecycle.Event> observeLifecycle() {
        if (!this.subscribed) {
            int i = guardSeed + 43;
            guardCounter = i % 128;
            if (i % 2 != 0) {
            }
            // With the standard LifecycleRegistry, adding an observer replays callbacks up to the
            // current state at once; on the first call those reach the subject before any
            // subscriber exists and are lost.
            this.lifecycle.addObserver(this);
            this.subscribed = true;
        }
        MovementDetector$LimitedQueue observer = this;
        // hide() keeps callers from casting the result back to a Subject and pushing their own
        // events.
        Observable<Lifecycle.Event> x = this.subject.hide()
                .doOnSubscribe(disposable -> retainObserver(observer, disposable))
                .doFinally(() -> releaseObserver(observer));
        Intrinsics.checkNotNullExpressionValue(x, "");
        int i6 = guardSeed + 109;
        guardCounter = i6 % 128;
        if (i6 % 2 == 0) {
            return x;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final void disposeAndReset() {
        int i2 = guardCounter + 99;
        guardSeed = i2 % 128;
        int i3 = i2 % 2;
        // Unregistering first ensures no callback can emit into the subject that is about to be
        // completed.
        this.lifecycle.removeObserver(this);
        this.subscribed = false;
        // Completing ends every current subscriber, and their doFinally hooks call releaseObserver
        // and lower the count.
        this.subject.onComplete();
        PublishSubject<Lifecycle.Event> A0 = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(A0, "");
        this.subject = A0;
        // Set after onComplete so the count ends at zero whatever those decrements did.
        this.subscriberCount.set(0);
        int i5 = guardSeed + 113;
        guardCounter = i5 % 128;
        if (i5 % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        int i2 = guardCounter + 47;
        guardSeed = i2 % 128;
        int i3 = i2 % 2;
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
        // DefaultLifecycleObserver's default methods do nothing, so the super call adds no
        // behaviour; the event reaches only current subscribers.
        this.subject.onNext(Lifecycle.Event.ON_CREATE);
        int i6 = guardCounter + 3;
        guardSeed = i6 % 128;
        if (i6 % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        int i2 = guardCounter + 17;
        guardSeed = i2 % 128;
        if (i2 % 2 != 0) {
            Intrinsics.checkNotNullParameter(lifecycleOwner, "");
            DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
            // Emitted while still registered; nothing here unregisters on destroy, which happens
            // only through disposeAndReset.
            this.subject.onNext(Lifecycle.Event.ON_DESTROY);
            int i4 = guardSeed + 63;
            guardCounter = i4 % 128;
            if (i4 % 2 == 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
        this.subject.onNext(Lifecycle.Event.ON_DESTROY);
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final void onPause(LifecycleOwner lifecycleOwner) {
        int i2 = guardCounter + 19;
        guardSeed = i2 % 128;
        int i3 = i2 % 2;
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        DefaultLifecycleObserver.super.onPause(lifecycleOwner);
        // Forwarded as is, with no buffering.
        this.subject.onNext(Lifecycle.Event.ON_PAUSE);
        int i4 = guardCounter + 35;
        guardSeed = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
        int i2 = guardSeed + 85;
        guardCounter = i2 % 128;
        int i3 = i2 % 2;
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        DefaultLifecycleObserver.super.onResume(lifecycleOwner);
        // Forwarded to whoever is subscribed at this moment.
        this.subject.onNext(Lifecycle.Event.ON_RESUME);
        int i6 = guardSeed + 33;
        guardCounter = i6 % 128;
        int i7 = i6 % 2;
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        int i2 = guardCounter + 111;
        guardSeed = i2 % 128;
        int i3 = i2 % 2;
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        DefaultLifecycleObserver.super.onStart(lifecycleOwner);
        // Forwarded to current subscribers only.
        this.subject.onNext(Lifecycle.Event.ON_START);
        int i6 = guardSeed + 85;
        guardCounter = i6 % 128;
        if (i6 % 2 == 0) {
            return;
        }
        try {
            int i8 = 66 / 0;
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {
        int i2 = guardCounter + 85;
        guardSeed = i2 % 128;
        if (i2 % 2 != 0) {
            Intrinsics.checkNotNullParameter(lifecycleOwner, "");
            DefaultLifecycleObserver.super.onStop(lifecycleOwner);
            // Forwarded like the other events.
            this.subject.onNext(Lifecycle.Event.ON_STOP);
            int i4 = guardSeed + 115;
            guardCounter = i4 % 128;
            int i5 = i4 % 2;
            return;
        }
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        DefaultLifecycleObserver.super.onStop(lifecycleOwner);
        this.subject.onNext(Lifecycle.Event.ON_STOP);
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
