package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig createDefault() {
        return buildSslConfig(null,
                null,
                null);
    }

    private static SslConfig buildSslConfig(X509TrustManager trustManager,
                                            InputStream clientKeyStoreInputStream, String schemaPassword,
                                            InputStream... certStream) {
        try {
            SslConfig sslConfig = new SslConfig();
            KeyManager[] keyManagers = loadKeyManagers(clientKeyStoreInputStream,
                    schemaPassword);
            TrustManager[] trustManagers = loadTrustManagers(certStream);
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    trustManager = loadDefaultTrustManager();
                }
            }
            //使用TLS协议
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager},
                    null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    // 系统默认的证书校验
    private static X509TrustManager loadDefaultTrustManager() throws NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return findX509TrustManager(trustManagerFactory.getTrustManagers());
    }

    private static KeyManager[] loadKeyManagers(InputStream clientKeyStore,
                                                String schemaPw) {
        if (clientKeyStore == null || schemaPw == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(clientKeyStore, schemaPw.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory
                    .init(keyStore, schemaPw.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return null;
    }

    private static TrustManager[] loadTrustManagers(InputStream... certStream) {
        if (certStream== null||certStream.length<=0) {
            return null;
        }

        try {
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");

            KeyStore keyStore = KeyStore
                    .getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certStream) {
                keyStore.setCertificateEntry(Integer.toString(index++),
                        certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        ExceptionLogger.log(e);
                    }
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return null;
    }

    private static X509TrustManager findX509TrustManager(
            TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates,
                                       String s) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates,
                                       String s) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static HostnameVerifier allowAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };
}
