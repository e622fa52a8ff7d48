/*
 * A zero-argument function that builds a new IvrCallPushEventProvider each time it is invoked. The
 * service passes the shared instance to LazyKt.lazy, so the provider is built once, on first
 * access.
 */
package co.lorbemex.android.service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import co.lorbemex.android.IvrCallPushEventProvider;

public final class PushEventProviderFactory extends Lambda implements Function0 {

    public static final PushEventProviderFactory instance = new PushEventProviderFactory();

    public PushEventProviderFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        IvrCallPushEventProvider ivrCallPushEventProvider = new IvrCallPushEventProvider();
        return ivrCallPushEventProvider;
    }
}
