/*
 * Callback reporting two boolean flags, followed and enable, in one call.
 */
package cn.fenrarix.thirdlogin.callback;

public interface FlagCallback {
    void onFlags(boolean followed, boolean enable);
}
