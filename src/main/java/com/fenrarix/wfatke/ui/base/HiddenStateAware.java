/*
 * Contract for one boolean query, implemented by BaseFragment through BackHandlerHelper.
 */
package com.fenrarix.wfatke.ui.base;

public interface HiddenStateAware {
    boolean isSupportHidden();
}
