/*
 * Callback interface that delivers one string result to its implementer.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

public interface BaseListener {
    void onResult(String result);
}
