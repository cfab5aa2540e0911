/*
 * Callback interface that receives a single token string as its result.
 */
package cn.fenrarix.thirdlogin.callback;

public interface TokenCallback {
    void onToken(String token);
}
