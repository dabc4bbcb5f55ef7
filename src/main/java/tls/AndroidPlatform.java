/*
 * Supplies TLS socket handling for Android API 29 and later by delegating to a list of socket
 * adapters. The constructor builds the candidate adapters in a fixed order and keeps only those
 * that report support. configureTlsExtensions and selectProtocol then use the first kept adapter
 * whose matchesSocket accepts the socket. Certificate chain cleaning prefers the
 * trust-manager-based cleaner and otherwise falls back to Platform's. Cleartext checks go to
 * NetworkSecurityPolicy.
 */
package tls;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import socketadapter.AndroidSocketAdapter;
import socketadapter.FallbackSocketAdapter;
import socketadapter.PlatformSocketAdapter;
import socketadapter.ProviderAdapter;
import socketadapter.SocketAdapter;
import socketadapter.SocketAdapterFactory;
import socketadapter.TrustManagerChainCleaner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import certificates.CertificateChainCleaner;

import collections.CollectionUtils;

import http.Protocol;

/**
 * Android 10（API 29）及以上使用的平台实现，由受支持的SocketAdapter处理TLS配置
 */
public final class AndroidPlatform extends Platform {

    public static final Companion Companion = new Companion();

    /**
     * 此平台仅在Android 10（API 29）及以上可用
     */
    public static final boolean isSupported = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;

    public final List<SocketAdapter> providers;

    /**
     * 当前Android版本必须大于等于API 29才可以启用此平台
     */
    public static final boolean isSupported() {
        return isSupported;
    }

    /**
     * 只保留受支持的SocketAdapter
     */
    public AndroidPlatform() {
        // listOfNotNull drops the direct adapter when buildIfSupported returns null. The three
        // factory-backed entries are always present at this step.
        Iterable socketAdapters = CollectionUtils.listOfNotNull(new SocketAdapter[]{
                AndroidSocketAdapter.Companion.buildIfSupported(),
                new SocketAdapterFactory(PlatformSocketAdapter.Companion.getFactory()),
                new SocketAdapterFactory(ProviderAdapter.Companion.getFactory()),
                new SocketAdapterFactory(FallbackSocketAdapter.Companion.getFactory())
        });
        List list = new ArrayList<>();
        for (Object next : socketAdapters) {
            // Order is kept, so earlier adapters take precedence in the lookups below.
            if (((SocketAdapter) next).isSupported()) {
                list.add(next);
            }
        }
        this.providers = list;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket,
            String str, List<? extends Protocol> list) {
        Iterator it = this.providers.iterator();
        Object next;
        // A linear search for the first adapter that matches this socket. next ends as null when
        // none matches.
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (((SocketAdapter) next).matchesSocket(sslSocket)) {
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) next;
        // With no matching adapter the socket is left unconfigured.
        if (socketAdapter != null) {
            socketAdapter.configure(sslSocket, str, list);
        }
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager x509TrustManager) {
        CertificateChainCleaner cleaner = TrustManagerChainCleaner.Companion.buildIfSupported(x509TrustManager);
        return cleaner == null ? super.buildCertificateChainCleaner(x509TrustManager) : cleaner;
    }

    @Override
    public String selectProtocol(SSLSocket sslSocket) {
        Iterator it = this.providers.iterator();
        Object next;
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (((SocketAdapter) next).matchesSocket(sslSocket)) {
                break;
            }
        }
        SocketAdapter socketAdapter = (SocketAdapter) next;
        if (socketAdapter != null) {
            return socketAdapter.getSelectedProtocol(sslSocket);
        }
        // Null means no adapter claimed the socket, so no protocol is reported.
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean isCleartextTrafficPermitted2(String str) {
        // Asks for the per-host cleartext rule from the app's network security configuration.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(str);
    }

    public static final class Companion {
        public Companion() {
        }

        public final boolean isAndroid() {
            // Despite its name, this returns the API 29 support check rather than a plain Android
            // check.
            return AndroidPlatform.isSupported();
        }

        public final Platform createPlatform() {
            if (isAndroid()) {
                return new AndroidPlatform();
            }
            // Returns null when unsupported, so callers must handle a null platform.
            return null;
        }
    }
}
