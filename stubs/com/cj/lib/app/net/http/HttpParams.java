// Stand-in for the outside HTTP library's request parameters (form fields and file parts, in order).
package com.cj.lib.app.net.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /** A null value is left out. */
    public HttpParams put(String key, Object value) {
        if (value != null) values.put(key, value);
        return this;
    }

    public HttpParams putFile(String key, HttpFile file) {
        return put(key, file);
    }

    boolean hasFiles() {
        for (Object v : values.values()) {
            if (v instanceof HttpFile) return true;
        }
        return false;
    }

    /** The text fields as a url-encoded query. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getValue() instanceof HttpFile) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }
}
