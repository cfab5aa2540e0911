/*
 * Reports an exit outcome as a message with a numeric code.
 */
package cn.fenrarix.thirdlogin.callback;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface ExitCallback {
    void onValue(String msg, int code);
}
