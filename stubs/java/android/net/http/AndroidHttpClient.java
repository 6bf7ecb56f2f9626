// Stand-in for Android's android.net.http.AndroidHttpClient (gone from the platform, so absent
// from android-all): only its two gzip helpers, on top of Apache httpclient 4.x.
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    // Asks the server for a gzip-compressed response.
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    // The entity's content, inflated when the response says it is gzip-encoded.
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        if (content == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        // Lowercasing also inflates "GZIP" here; Android's version matched "gzip" only as sent.
        if (encoding != null && encoding.getValue() != null
                && encoding.getValue().toLowerCase(Locale.ROOT).contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
