package cn.fenrarix.thirdlogin.callback;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface ValueCallback2 {
    void onValue(String value, int footer);
}
