/*
 * Wraps the platform's default X509 trust manager. That manager is set up with an in-memory key
 * store that holds only the certificates from the pinning config, in place of the system store.
 * Every check is passed to it, so a chain is accepted only if it validates up to one of those
 * certificates. Any failure during construction becomes an IllegalStateException.
 */
package pinnedssl;

import certpinning.PinningConfig;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts only chains that lead to a certificate of the pinning config. */
public class PinnedTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public PinnedTrustManager(PinningConfig config) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store that exists only in memory.
            keyStore.load(null, null);
            int i = 0;
            for (X509Certificate certificate : config.getCertificates()) {
                // The aliases pin0, pin1 and so on keep each entry distinct, since a second entry
                // under the same alias would replace the first.
                keyStore.setCertificateEntry("pin" + i++, certificate);
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                // If the factory returns more than one X509 manager, the last one wins.
                if (manager instanceof X509TrustManager) found = (X509TrustManager) manager;
            }
            delegate = found;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
