/*
 * Builds a TLS SSLContext whose trust managers accept only the X.509 certificates read from the
 * given streams. Each certificate goes into a fresh in-memory keystore, which then feeds a
 * TrustManagerFactory of the default algorithm. Any exception is printed and null is returned.
 */
package com.torbelor.cdtourist.mergepark.http.manager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSlSocketFactory {
    public static SSLContext getSocketFactory(InputStream... cerInis) {
        CertificateFactory cerFactory;
        try {
            cerFactory = CertificateFactory.getInstance("X.509");
            // load(null) initializes an empty keystore; without it setCertificateEntry throws
            // because the store is not loaded.
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            keystore.load(null);
            int index = 0;
            for (InputStream cerIn : cerInis) {
                // Aliases are the index as text (0, 1, 2 and so on), so every certificate gets its
                // own entry; each stream is closed right after its certificate is read, and a
                // close failure is only printed.
                keystore.setCertificateEntry(Integer.toString(index++), cerFactory.generateCertificate(cerIn));
                if (cerIn != null)
                    try {
                        cerIn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keystore);
            TrustManager[] tms = tmf.getTrustManagers();
            // No key managers are passed, so the context presents no client certificate; servers
            // are checked against the loaded entries.
            sslContext.init(null, tms, new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers must handle null, which stands for any failure while reading certificates or
        // creating the context.
        return null;
    }
}
