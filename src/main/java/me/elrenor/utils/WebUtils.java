package me.elrenor.utils;

import com.amazonaws.util.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class WebUtils {

    public static String buildApiUrl(String part) {
        return String.format("http://app-server.example/1.7/%s", part);
    }

    public static String buildUrlWithParams(String part, List<NameValuePair> nameValuePairs) {

        String[] result = new String[nameValuePairs.size()];
        int i = 0;
        for (NameValuePair pair : nameValuePairs) {
            result[i++] = pair.getName() + '=' + pair.getValue();
        }
        return buildApiUrl(part) + "?" + StringUtils.join("&", result);
    }

}
