/*
 * Callback delivering an integer status code together with a URL string.
 */
package cn.fenrarix.thirdlogin.callback;

public interface StatusCallback {
    void onStatus(int code, String url);
}
