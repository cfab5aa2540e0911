/*
 * Return false to let ContractHelper offer Back to the next fragment below.
 */
package cn.fenrarix.gthmta.ui.contract;

/** A screen that can take the Back key; true when it has handled it. */
public interface BackHandler {
    boolean onBackPressed();
}
