// Replaces OkGo's com.lzy.okgo.model.HttpHeaders (OkGo is not served): the headers of a request or of a cached response.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }

    /** Header names match whatever their case, as in HTTP. */
    public String get(String key) {
        // Case-insensitive here, unlike OkGo, whose get looks the key up exactly.
        for (Map.Entry<String, String> header : headersMap.entrySet()) {
            if (header.getKey().equalsIgnoreCase(key)) return header.getValue();
        }
        return null;
    }
}
