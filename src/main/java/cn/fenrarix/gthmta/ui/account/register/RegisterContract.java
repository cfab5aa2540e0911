/*
 * Pairs the register screen's view with its presenter. Each side reaches the other through these
 * interfaces, and the presenter is set on the view through onResult.
 */
package cn.fenrarix.gthmta.ui.account.register;

import cn.fenrarix.gthmta.ui.contract.Lifecycle;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;

public interface RegisterContract {
    interface RegisterPresenter extends Lifecycle {

        /**
         * agreed must be true. RegisterPresenterImpl rejects the call otherwise.
         */
        void registerAccount(int mode, int track, String username, String password, boolean agreed);
    }

    interface RegisterView extends ResultCallback<RegisterPresenter>{
        void close();
        void showError(String error);
        void initViews2();

    }
}
