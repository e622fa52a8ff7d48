/*
 * Builds a TLS socket factory whose only trust manager is a PinnedTrustManager for the given
 * config. Server chains are therefore checked against the pinned certificates instead of the
 * system store. Any failure while setting up the context is rethrown as an IllegalStateException.
 */
package pinnedssl;

import certpinning.PinningConfig;
import java.security.GeneralSecurityException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** TLS sockets that trust only the pinned certificates. */
public final class PinnedSslSocketFactory {
    private PinnedSslSocketFactory() {
    }

    public static SSLSocketFactory create(PinningConfig config) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new PinnedTrustManager(config)}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
