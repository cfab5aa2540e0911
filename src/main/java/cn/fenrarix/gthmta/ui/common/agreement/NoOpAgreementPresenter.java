/*
 * Presenter whose start and stop lifecycle calls do nothing.
 */
package cn.fenrarix.gthmta.ui.common.agreement;

public class NoOpAgreementPresenter implements AgreementContract.AgreementPresenter {
    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }
}
