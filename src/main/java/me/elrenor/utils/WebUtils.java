/*
 * Builds API addresses on a fixed versioned base, optionally rerouted to another server, and
 * appends query parameters.
 */
package me.elrenor.utils;

import com.amazonaws.util.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class WebUtils {

    public static String buildApiUrl(String part) {
        return onServer(String.format("http://app-server.example/1.7/%s", part));
    }

    /** The system property elrenor.server ("http://host:port"), when set, takes the place of an address's scheme and host. */
    public static String onServer(String url) {
        String server = System.getProperty("elrenor.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public static String buildUrlWithParams(String part, List<NameValuePair> nameValuePairs) {

        String[] result = new String[nameValuePairs.size()];
        int i = 0;
        for (NameValuePair pair : nameValuePairs) {
            result[i++] = pair.getName() + '=' + pair.getValue();
        }
        // Names and values are joined as given, without escaping. Pairs (a,1),(b,2) give
        // "...?a=1&b=2", and an empty list leaves a trailing "?".
        return buildApiUrl(part) + "?" + StringUtils.join("&", result);
    }

}
