// Stand-in for xUtils 2's RequestParams: query-string, body and file parameters, kept in order.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    // transient: a model that keeps its RequestParams in a field (PayModel) is still read and
    // written by Gson, which must not look into java.io.File
    private final transient Map<String, String> queryParams = new LinkedHashMap<>();
    private final transient List<Map.Entry<String, String>> bodyParams = new ArrayList<>();
    private final transient Map<String, File> fileParams = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    /** A file makes the POST body multipart/form-data; a second file under the same key replaces the first. */
    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    /** In insertion order; a repeated name keeps its last value. */
    public Map<String, String> getQueryStringParams() {
        return queryParams;
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
