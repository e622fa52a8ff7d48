package co.lorbemex.android.service;

import a30.a_2;

import b30.r_2;

import co.lorbemex.android.IvrCallPushEventProvider;

/**
 * Lazy factory for the service's pushEventProvider; each invoke builds a new
 * IvrCallPushEventProvider.
 */
public final class PushEventProviderFactory extends r_2 implements a_2 {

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
