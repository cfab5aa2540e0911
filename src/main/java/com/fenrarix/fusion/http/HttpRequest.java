/*
 * Holds one request's URL, encoded params and headers. execute sends them with HttpURLConnection,
 * using a RequestConfig's method and timeouts, and stores either the body or the exception.
 * Callers then read the outcome through isSuccessful, getContent and getError.
 */
package com.fenrarix.fusion.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange, run on the caller's thread. GET puts the params in the query, POST sends
 * them as the body.
 */
public class HttpRequest {
    private final String url;
    private final String params;
    /**
     * LinkedHashMap keeps headers in the order they were added; adding the same name twice keeps
     * the later value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String content;
    private Throwable error;

    public HttpRequest(String url, String params) {
        this.url = url;
        this.params = params;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void execute(RequestConfig config) {
        HttpURLConnection conn = null;
        try {
            boolean get = config.method == HttpMethod.Get;
            String target = url;
            // The separator depends on the URL: "u?x=1" with params "y=2" becomes "u?x=1&y=2",
            // while "u" becomes "u?y=2". Null or empty params leave the URL unchanged.
            if (get && params != null && !params.isEmpty()) {
                target = url + (url.contains("?") ? "&" : "?") + params;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.readTimeout);
            conn.setRequestMethod(get ? "GET" : "POST");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (!get) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    // Null params send an empty body.
                    out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Any status outside 200 to 299 becomes an exception, so content stays null and
            // isSuccessful returns false.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            content = readAll(conn.getInputStream());
        } catch (Exception e) {
            error = e;
        } finally {
            // disconnect runs on every path, failures included, to release the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoding once at the end keeps a multi-byte UTF-8 character intact even when it
            // spans two 4096-byte chunks.
            return buffer.toString("UTF-8");
        }
    }

    public boolean isSuccessful() {
        return error == null && content != null;
    }

    public String getContent() {
        return content;
    }

    public Throwable getError() {
        return error;
    }
}
