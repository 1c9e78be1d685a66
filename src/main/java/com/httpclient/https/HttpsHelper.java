/*
 * Turns certificate streams and an optional client key store into a TLS socket factory and the
 * X509 trust manager used with it. Both are returned together in SslParams so a client can be
 * given the pair.
 */
package com.httpclient.https;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the SSL socket factory of the HTTP client: trusts the given certificates (none given:
 * the system's trusted ones) and presents the given client key store (BKS) when there is one.
 */
public class HttpsHelper {

    public static class SslParams {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SslParams sslParams = new SslParams();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // No certificates means the platform's default trust store is used, not an empty one.
            if (certificates == null || certificates.length == 0) {
                tmf.init((KeyStore) null);
            } else {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store that will hold only the given certificates.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    Certificate cert = certificateFactory.generateCertificate(certificate);
                    // Entries are named by position, 0, 1, 2 and so on; each certificate stream is
                    // closed after it is read, while bksFile is left open for the caller.
                    keyStore.setCertificateEntry(Integer.toString(index++), cert);
                    certificate.close();
                }
                tmf.init(keyStore);
            }
            KeyManager[] keyManagers = null;
            // Both the store stream and the password are needed; otherwise no client key is
            // presented.
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            // If several X509 trust managers come back, the last one is kept.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    sslParams.trustManager = (X509TrustManager) tm;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{sslParams.trustManager}, null);
            sslParams.socketFactory = sslContext.getSocketFactory();
            return sslParams;
        } catch (Exception e) {
            // Any failure, from a bad certificate to a wrong password, comes out as an
            // AssertionError wrapping the cause.
            throw new AssertionError(e);
        }
    }
}
