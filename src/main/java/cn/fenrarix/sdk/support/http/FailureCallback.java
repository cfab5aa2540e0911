/*
 * Gets the exception a request ended with; RequestDispatcher calls it on the main thread.
 */
package cn.fenrarix.sdk.support.http;

public interface FailureCallback {
    void onFailure(Exception e);
}
