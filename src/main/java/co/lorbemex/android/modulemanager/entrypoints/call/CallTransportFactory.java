package co.lorbemex.android.modulemanager.entrypoints.call;

import android.content.Context;

import co.lorbemex.android.modulemanager.common.call.CallAccessTokenFetcher;
import co.lorbemex.android.modulemanager.entrypoints.log.Logger;

/**
 * Creates the call transport of one module, chosen by its type. Java, so modules may override the
 * type as a Kotlin property or a getter.
 */
public interface CallTransportFactory {
    String getTransportType();

    String getTransportVersion();

    CallTransport createCallTransport(Context context, String transportId, int callId, int callType,
                                      CallTransportListener callTransportListener,
                                      CallAccessTokenFetcher callAccessTokenFetcher, Logger logger);
}
