/*
 * Carries a request's method and timeouts. The fields are package-private so HttpRequest reads
 * them directly; the defaults are GET and 15000 ms for each timeout.
 */
package com.fenrarix.fusion.http;

public class RequestConfig {
    HttpMethod method = HttpMethod.Get;
    int connectTimeout = 15000;
    int readTimeout = 15000;

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
