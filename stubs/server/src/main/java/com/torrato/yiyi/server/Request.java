// Backend stand-in: one parsed call (query, url-encoded or multipart body).
package com.torrato.yiyi.server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call to the stand-in: act and op, the query and body parameters (url-encoded or multipart;
 * multipart file parts kept as bytes), the Host it was addressed to, and the store.
 */
public class Request {
    public final String act;
    public final String op;
    public final String path;
    public final Store store;
    private final String host;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    public Request(Store store, String path, String host, String query, String contentType, byte[] body) {
        this.store = store;
        this.path = path;
        this.host = host;
        parseUrlEncoded(query, params);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (m.find()) parseMultipart(body, m.group(1));
        } else if (body != null && body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
        this.act = params.getOrDefault("act", "");
        this.op = params.getOrDefault("op", "");
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or a refusal with msg when it is missing or blank. */
    public String required(String name, String msg) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(msg);
        return v.trim();
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public boolean hasFile(String name) {
        byte[] f = files.get(name);
        return f != null && f.length > 0;
    }

    /** Stores the uploaded file of that field and answers its path "/img/...", or null. */
    public String saveFile(String name) {
        if (!hasFile(name)) return null;
        String fn = fileNames.getOrDefault(name, "");
        int dot = fn.lastIndexOf('.');
        String ext = dot >= 0 && dot < fn.length() - 1 ? fn.substring(dot + 1).toLowerCase() : "bin";
        return store.saveFile(files.get(name), ext);
    }

    /** Stores the files prefix0, prefix1, ... (the app's numbered img fields) and answers their paths. */
    public List<String> saveFiles(String prefix) {
        List<String> out = new ArrayList<>();
        for (int i = 0; hasFile(prefix + i); i++) out.add(saveFile(prefix + i));
        return out;
    }

    /** The member whose key was sent, or a "请登录" refusal. */
    public JsonObject member() {
        JsonObject m = store.memberByKey(param("key"));
        if (m == null) throw new ApiError("请登录");
        return m;
    }

    /** host:port this call was addressed to. */
    public String host() {
        return host;
    }

    /** A full address for a path of this server ("/img/x.png" -> "http://host/img/x.png"). */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return "http://" + host + (path.startsWith("/") ? "" : "/") + path;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Parts between "--boundary" lines: headers, blank line, content. */
    private void parseMultipart(byte[] body, String boundary) {
        if (body == null) return;
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            start += 2;
            int next = indexOf(data, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(data, blank, start);
            if (hdrEnd >= 0 && hdrEnd < next) {
                String headers = new String(data, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(data, hdrEnd + 4, next);
                Matcher n = NAME.matcher(headers);
                Matcher f = FILENAME.matcher(headers);
                if (n.find()) {
                    if (f.find()) {
                        files.put(n.group(1), content);
                        fileNames.put(n.group(1), f.group(1));
                    } else {
                        params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
