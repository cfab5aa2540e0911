/*
 * Payment outcome callbacks, each carrying a message for success or failure.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

public interface payListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
