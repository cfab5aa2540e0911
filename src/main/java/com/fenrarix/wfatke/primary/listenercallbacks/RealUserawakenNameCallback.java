/*
 * Callback reporting the real-name choice as a flag plus an age value.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

public interface RealUserawakenNameCallback {
    /** 选择是否实名制后的回调 */
    void onGetRealNameResult(boolean isReal, int age);
}
