package cn.fenrarix.gthmta.ui.account.register;

import cn.fenrarix.gthmta.ui.contract.Lifecycle;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;

public interface RegisterContract {
    interface RegisterView extends Lifecycle {

        /**
         * ignore must be true. RegisterPresenterImpl rejects the call otherwise.
         */
        void registerAccount(int mode, int type, String username, String password, boolean ignore);
    }

    interface RegisterPresenter extends ResultCallback<RegisterView>{
        void close();
        void showError(String error);
        void initViews2();

    }
}
