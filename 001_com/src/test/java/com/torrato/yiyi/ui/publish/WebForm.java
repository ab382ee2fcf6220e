/*
 * Fetches an HTML page over HTTP, pulls its form action and the name and value of each non-file
 * input out of the markup by regex, and later posts those fields as multipart/form-data to that
 * action. The constructor fetches and parses at once. The set method replaces or adds entries in
 * the field map, and submit encodes the map in insertion order. Each I/O failure surfaces as an
 * IllegalStateException.
 */
package com.torrato.yiyi.ui.publish;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a browser does with the stand-in's publish and edit pages (the WebView is a renderer that
 * is not rebuilt): loads the page, fills its form's inputs and posts it as multipart, the way the
 * page's own submit does.
 */
public class WebForm {
    /**
     * Group 1 is the attribute text before name, and group 3 is the value only when it directly
     * follows name. So <input type="hidden" name="id" value="7"> gives id=7, while a value written
     * before name leaves the field empty.
     */
    private static final Pattern INPUT = Pattern.compile("<input ([^>]*?)name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?");
    public final String html;
    private final String action;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public WebForm(String url) {
        html = new String(read(open(url)), StandardCharsets.UTF_8);
        Matcher a = Pattern.compile("<form [^>]*action=\"([^\"]*)\"").matcher(html);
        URL base = toUrl(url);
        action = a.find() ? base.getProtocol() + "://" + base.getAuthority() + a.group(1).replace("&amp;", "&") : null;
        Matcher m = INPUT.matcher(html);
        while (m.find()) {
            // File inputs are left out, so they are posted only after set gives them bytes.
            if (!m.group(1).contains("type=\"file\"")) {
                // &amp; is undone last so that &amp;lt; yields the literal &lt; rather than <.
                fields.put(m.group(2), m.group(3) == null ? "" : m.group(3).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
            }
        }
    }

    public boolean hasForm() {
        return action != null;
    }

    public String value(String name) {
        return (String) fields.get(name);
    }

    /** Types into a field (or picks a file for a file input: a byte[] value). */
    public WebForm set(String name, Object value) {
        // The check searches the whole page text, not the parsed inputs, so a file input or any
        // element carrying that name passes; a name new to the map is posted after the parsed
        // ones.
        if (!html.contains("name=\"" + name + "\"")) throw new IllegalArgumentException("no field " + name);
        fields.put(name, value);
        return this;
    }

    /** Posts the form; answers the server's reply. */
    public String submit() {
        // The boundary comes from nanoTime, so each submit call uses its own.
        String boundary = "----webform" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Object> f : fields.entrySet()) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"";
                // A byte[] value is sent as a file part whose filename is the field name plus
                // .jpg.
                if (f.getValue() instanceof byte[]) {
                    body.write((head + "; filename=\"" + f.getKey() + ".jpg\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    body.write((byte[]) f.getValue());
                } else {
                    body.write((head + "\r\n\r\n" + f.getValue()).getBytes(StandardCharsets.UTF_8));
                }
                // This CRLF closes each part before the next boundary line.
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = open(action);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toByteArray());
            }
            // A reply status that makes getInputStream throw also ends up as an
            // IllegalStateException through read.
            return new String(read(c), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection open(String url) {
        try {
            return (HttpURLConnection) toUrl(url).openConnection();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(HttpURLConnection c) {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
