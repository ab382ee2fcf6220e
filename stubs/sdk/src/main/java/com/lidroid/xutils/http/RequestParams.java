// Stand-in for xUtils 2's RequestParams: query-string, body and file parameters, kept in order.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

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
