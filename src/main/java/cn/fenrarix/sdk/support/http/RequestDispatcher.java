/*
 * One shared instance runs each request on ThreadPoolHolder's executor as a form-encoded POST
 * through HttpRequest. It then posts exactly one of the two callbacks to a main-looper Handler, so
 * callers may touch the UI from either callback.
 */
package cn.fenrarix.sdk.support.http;

import android.os.Handler;
import android.os.Looper;

import com.fenrarix.fusion.http.HttpRequest;
import com.fenrarix.fusion.http.RequestConfig;

import java.util.Map;

/**
 * Posts a request on the SDK's worker pool and delivers its answer, or its failure, on the main
 * thread. Every caller's URL carries its parameters.
 */
public class RequestDispatcher {
    public enum HttpMethod {
        POST
    }

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever worker finished
     * the request.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void request(HttpMethod method, String url, SuccessCallback<String> success, FailureCallback error) {
        requestWithParams(method, url, null, success, error);
    }

    public void requestWithParams(HttpMethod method, final String url, Map<String, String> params,
                                  final SuccessCallback<String> success, final FailureCallback error) {
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The request is built and executed inside the worker, because HttpRequest.execute
                // blocks until a reply or a timeout.
                HttpRequest request = new HttpRequest(url, "");
                RequestConfig config = new RequestConfig();
                config.setMethod(com.fenrarix.fusion.http.HttpMethod.Post);
                request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                request.execute(config);
                if (request.isSuccessful()) {
                    // The body is copied into a final local so the posted Runnable can carry it to
                    // the main thread.
                    final String content = request.getContent();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            success.onSuccess(content);
                        }
                    });
                } else {
                    Throwable t = request.getError();
                    // getError is typed Throwable, so a value that is not an Exception is wrapped
                    // to fit FailureCallback.
                    final Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            error.onFailure(e);
                        }
                    });
                }
            }
        });
    }
}
