// Replaces OkGo's com.lzy.okgo.model.HttpParams (OkGo is not served): a request's form fields and files.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

public class HttpParams {
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /** As OkGo's default: a key given again replaces its value. */
    public void put(String key, String value) {
        // A null key or value is stored as given, where OkGo's HttpParams ignores it.
        List<String> values = new ArrayList<>();
        values.add(value);
        urlParamsMap.put(key, values);
    }

    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;
    }
}
