package cn.fenrarix.sdk.support.http;

import android.os.Handler;
import android.os.Looper;

import com.fenrarix.fusion.http.HttpRequest;
import com.fenrarix.fusion.http.RequestConfig;

import java.util.Map;

/**
 * Runs a request on the SDK's worker pool and delivers its answer, or its failure, on the main
 * thread.
 */
public class RequestDispatcher {
    public enum HttpMethod2 {
        GET, POST
    }

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void request(HttpMethod2 method, String url, SuccessCallback<String> success, FailureCallback error) {
        requestWithParams(method, url, null, success, error);
    }

    /** params, when given, go in the query for GET and in the form body for POST. */
    public void requestWithParams(final HttpMethod2 method, final String url, final Map<String, String> params,
                                  final SuccessCallback<String> success, final FailureCallback error) {
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder body = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                    }
                }
                HttpRequest request = new HttpRequest(url, body.toString());
                RequestConfig config = new RequestConfig();
                config.setMethod(method == HttpMethod2.GET ? com.fenrarix.fusion.http.HttpMethod2.Get
                        : com.fenrarix.fusion.http.HttpMethod2.Post);
                if (method == HttpMethod2.POST) {
                    request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                }
                request.execute(config);
                if (request.isSuccessful()) {
                    final String content = request.getContent();
                    main.post(() -> success.onSuccess(content));
                } else {
                    final Throwable t = request.getError();
                    final Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
                    main.post(() -> error.onFailure(e));
                }
            }
        });
    }
}
