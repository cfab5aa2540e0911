/*
 * Start and stop contract for components that have a running phase.
 */
package cn.fenrarix.gthmta.ui.contract;

public interface Lifecycle {
    public void stop();

    void start();
}
