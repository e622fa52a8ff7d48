package certpinning;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The pinned certificates: a server is trusted only when its chain leads to one of them. */
public class PinningConfig {
    private final List<X509Certificate> certificates;

    public PinningConfig(Collection<X509Certificate> certificates) {
        this.certificates = new ArrayList<>(certificates);
    }

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public void clear() {
        certificates.clear();
    }
}
