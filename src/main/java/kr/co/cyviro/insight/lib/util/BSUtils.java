package kr.co.cyviro.insight.lib.util;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BSUtils {

    /** The decoded value of the URL's query parameter key, or null when it has none. */
    public static String getParameter(String url, String key) {
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The parameters of a referrer ("utm_source=a&utm_medium=b"), decoded; empty for none. */
    public static Map<String, String> parseReferrer(String referrer) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (referrer == null) {
            return parameters;
        }
        for (String pair : referrer.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception e) {
                BSDebugger.log("DEBUG_CYVIRO_REFERRER", "skipped " + pair);
            }
        }
        return parameters;
    }
}
