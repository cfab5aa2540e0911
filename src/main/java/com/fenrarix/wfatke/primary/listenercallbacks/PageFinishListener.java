/*
 * Callback with a single no-argument method signalling that a page finished.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

public interface PageFinishListener {
    void pageFinish();
}
