/*
 * Gets a request's result; RequestDispatcher calls it with the response body on the main thread.
 */
package cn.fenrarix.sdk.support.http;

public interface SuccessCallback<T> {
    void onSuccess(T result);
}
