/*
 * Callback delivering an integer code together with a message string.
 */
package cn.fenrarix.thirdlogin.callback;

public interface MessageCallback {
    void onMessage(int code, String msg);
}
