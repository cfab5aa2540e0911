/*
 * Sends form-style HTTP GET and POST requests and returns the response body as a string, or maps
 * it to a class through GsonUtil. The map-taking entry points first flatten their parameters
 * through buildQuery into key=value pairs joined by &. They then hand that string to get or post,
 * which build an HttpRequest with a RequestConfig of 15 second connect and read timeouts and
 * execute it. get and post log and swallow any exception and return an empty string on failure,
 * and the object variants pass that empty string on to GsonUtil.
 */
package com.fenrarix.fusion.net;

import com.fenrarix.fusion.http.HttpMethod;
import com.fenrarix.fusion.http.HttpRequest;
import com.fenrarix.fusion.http.RequestConfig;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.fpzqzg.biqwzd.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {

    /**
     * Returns null for a null map and an empty string for an empty one. Keys are appended as they
     * are; each value goes through String.valueOf, so a null value is sent as the text null, and
     * is then UTF-8 URL-encoded. Example: {a="1 2", b="x"} gives a=1+2&b=x, in the map's iteration
     * order.
     */
    private static String buildQuery(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        final StringBuffer query = new StringBuffer();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(entry.getKey());
            query.append("=");
            try {
                query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                query.append(entry.getValue());
            }
            query.append("&");
        }
        // Drops the trailing & left by the loop; the length check keeps an empty map from calling
        // deleteCharAt(-1).
        if (query.length() > 0) {
            query.deleteCharAt(query.length() - 1);
        }
        return query.toString();
    }

    /**
     * The body is converted even on failure, in which case GsonUtil receives the empty string.
     */
    public <T> T getObject(String url, Map<String, String> params, Class<T> clazz) {
        final String resultContent = getWithParams(url, params);

        return GsonUtil.GsonToBean(resultContent, clazz);
    }

    /**
     * params is passed whole to HttpRequest and is only joined to url with ? in the log line. The
     * body is returned only when isSuccessful is true; otherwise the empty string set at the start
     * comes back.
     */
    public String get(String url, String params) {
        String resultContent = "";
        try {
            HttpRequest request = new HttpRequest(url, params);

            RequestConfig config = new RequestConfig();
            config.setMethod(HttpMethod.Get);
            config.setConnectTimeout(15000);
            config.setReadTimeout(15000);
            FLogger.d("fusion_sdk", "try connect :" + url + "?" + params);
            request.execute(config);

            if (request.isSuccessful()) {
                resultContent = request.getContent();
                FLogger.d("fusion_sdk", "connect success  call back content:" + resultContent);

            } else {
                // If getError returns null here, the resulting exception is caught below and the
                // empty result is still returned.
                FLogger.d("fusion_sdk", "connect fail" + request.getError().getMessage());

            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return resultContent;
    }

    public String getWithParams(String url, Map<String, String> params) {
        return get(url, buildQuery(params));
    }

    /**
     * Posts the map as a form and converts the body; a failed request hands GsonUtil the empty
     * string.
     */
    public <T> T postForObject(String url, Map<String, String> paramerters, Class<T> clazz) {
        final String resultContent = postForm(url, paramerters);
        return GsonUtil.GsonToBean(resultContent, clazz);
    }

    public String post(String url, String paramerters, Map<String, String> headers) {
        String resultContent = "";
        try {
            HttpRequest request = new HttpRequest(url, paramerters);

            RequestConfig config = new RequestConfig();
            config.setMethod(HttpMethod.Post);
            config.setReadTimeout(15000);
            config.setConnectTimeout(15000);
            // The form content type is added before the caller's headers, so a caller header of
            // the same name is added after it; how the two combine is up to HttpRequest.addHeader.
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
            FLogger.d("fusion_sdk", "ready to visit:\n" + url + "&" + paramerters);
            request.execute(config);
            if (request.isSuccessful()) {
                resultContent = request.getContent();
                FLogger.d("fusion_sdk", url + " return to content:\n" + resultContent);
            } else {
                FLogger.d("fusion_sdk", url + " access failed " + request.getError().getMessage());
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return resultContent;
    }

    /**
     * Form post with no extra headers; a null map gives a null body string.
     */
    public String postForm(String url, Map<String, String> paramerters) {
        return post(url, buildQuery(paramerters), null);
    }

    /**
     * Same as postForm, but also sends the given headers after the content type.
     */
    public String postWithHeaders(String url, Map<String, String> paramerters, Map<String, String> headers) {
        return post(url, buildQuery(paramerters), headers);
    }

}
