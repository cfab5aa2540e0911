/*
 * Presenter whose start and stop lifecycle calls do nothing.
 */
package cn.fenrarix.gthmta.ui.common.other;

public class NoOpOtherPresenter implements OtherContract.OtherPresenter {
    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }
}
