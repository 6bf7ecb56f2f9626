/*
 * Keeps one Apache HttpClient and one context that share a single cookie store: the inner
 * PersistentCookieStore, which forwards to the BasicCookieStore field and saves that store to the
 * preferences after every change. The saved form is the Java-serialized store, Base64-encoded. It
 * is read back only once, in the constructor, before the client is built. Callers pass
 * getHttpContext() with each request made through getHttpClient(), so cookies set by one response
 * go with the next request and are still there after the app restarts.
 */
package me.elrenor.common;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP client whose cookies, and so the server session, outlive the client: they are restored from
 * the given preferences at construction and written back after each change. Responses are not
 * decompressed here; the commands unwrap gzip themselves.
 */
public class CookieHttpClient {

    /**
     * Preferences key that holds the serialized store. The fully qualified form keeps it apart
     * from the other keys in the same preferences.
     */
    private static final String COOKIES = "me.elrenor.common.CookieHttpClient.COOKIES";

    private final SharedPreferences preferences;
    private final BasicCookieStore cookies;
    private final CloseableHttpClient httpClient;
    private final HttpClientContext httpContext;

    public CookieHttpClient(SharedPreferences preferences) {
        this.preferences = preferences;
        // Must be assigned before the client is built, because the wrapper store below reads and
        // writes this field.
        this.cookies = restoreCookies();

        // The same wrapper is the client's default store and the context's store, so a cookie is
        // saved whichever path a request takes.
        CookieStore cookieStore = new PersistentCookieStore();
        // The app's addresses are plain http; leaving out the TLS factory also keeps httpclient's
        // SSL classes, which clash with the platform's older org.apache.http ones, unloaded.
        this.httpClient = HttpClientBuilder.create()
                .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .setDefaultCookieStore(cookieStore)
                .disableContentCompression()
                .build();
        this.httpContext = HttpClientContext.create();
        this.httpContext.setCookieStore(cookieStore);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpContext getHttpContext() {
        return httpContext;
    }

    /**
     * Closes the connections. The client can't be used afterwards; the cookies stay stored.
     */
    public void shutdown() {
        try {
            httpClient.close();
        } catch (IOException e) {
            Log.e(CookieHttpClient.class.getName(), e.toString());
        }
    }

    /**
     * An unreadable stored value gives an empty store.
     */
    private BasicCookieStore restoreCookies() {
        // null means nothing has ever been saved, and the method falls through to an empty store.
        String serialized = preferences.getString(COOKIES, null);
        if (serialized != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(
                        new ByteArrayInputStream(Base64.decode(serialized, Base64.DEFAULT)));
                try {
                    return (BasicCookieStore) in.readObject();
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
                // Base64.decode throws IllegalArgumentException on malformed input, and a stored
                // object of another class gives ClassCastException. In every case the old session
                // is dropped and the client starts without cookies.
                Log.e(CookieHttpClient.class.getName(), "stored cookies dropped: " + e);
            }
        }
        return new BasicCookieStore();
    }

    private void saveCookies() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(cookies);
            // The stream is closed before toByteArray so that its buffered block data reach the
            // byte array.
            out.close();
            // NO_WRAP keeps the value on one line, and decoding with DEFAULT still reads it.
            // apply() commits in memory at once and writes the file in the background.
            preferences.edit().putString(COOKIES, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            Log.e(CookieHttpClient.class.getName(), e.toString());
        }
    }

    /**
     * The cookie store the client and its context use: every change is saved.
     */
    private final class PersistentCookieStore implements CookieStore {

        @Override
        public void addCookie(Cookie cookie) {
            // BasicCookieStore replaces a cookie with the same name, domain and path. Each add
            // then rewrites the whole stored store.
            cookies.addCookie(cookie);
            saveCookies();
        }

        @Override
        public List<Cookie> getCookies() {
            return cookies.getCookies();
        }

        @Override
        public boolean clearExpired(Date date) {
            // The store is saved only when something was removed, so a check that finds no expired
            // cookie leaves the preferences unwritten.
            boolean cleared = cookies.clearExpired(date);
            if (cleared) {
                saveCookies();
            }
            return cleared;
        }

        @Override
        public void clear() {
            cookies.clear();
            saveCookies();
        }
    }
}
