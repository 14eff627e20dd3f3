/*
 * Supplies one fixed client certificate and private key to a TLS handshake. Every client alias
 * choice or lookup returns the store's tlsAlias, whatever key types, issuers, socket or engine are
 * passed. The server side reports no alias, so this manager never presents a server identity.
 */
package app.media2;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

public final class SingleCertKeyManager extends X509ExtendedKeyManager {
    public final X509Certificate certificate;
    public final DeviceCredentialStore keyStore;
    public final PrivateKey privateKey;

    public SingleCertKeyManager(DeviceCredentialStore deviceCredentialStore, X509Certificate x509Certificate, PrivateKey privateKey) {
        this.keyStore = deviceCredentialStore;
        this.certificate = x509Certificate;
        this.privateKey = privateKey;
    }

    @Override
    public final String chooseClientAlias(String[] strArr, Principal[] principalArr, Socket socket) {
        return this.keyStore.tlsAlias;
    }

    @Override
    public final String chooseEngineClientAlias(String[] strArr, Principal[] principalArr, SSLEngine sSLEngine) {
        return this.keyStore.tlsAlias;
    }

    @Override
    public final String chooseServerAlias(String str, Principal[] principalArr, Socket socket) {
        return null;
    }

    @Override
    public final X509Certificate[] getCertificateChain(String str) {
        // The alias is ignored. The chain holds only the single certificate, with no
        // intermediates, for any name asked.
        return new X509Certificate[]{this.certificate};
    }

    @Override
    public final String[] getClientAliases(String str, Principal[] principalArr) {
        return new String[]{this.keyStore.tlsAlias};
    }

    @Override
    public final PrivateKey getPrivateKey(String str) {
        // Returns the same key for any alias, including one this manager never offered.
        return this.privateKey;
    }

    @Override
    public final String[] getServerAliases(String str, Principal[] principalArr) {
        return new String[0];
    }
}
