package cn.fenrarix.gthmta.ui.account.login;

import android.content.Context;

import cn.fenrarix.gthmta.ui.contract.Lifecycle;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;

import java.util.Map;

/**
 * The fragment implements LoginPresenter and the task implements LoginView, so each side calls the
 * other through these interfaces.
 */
public interface LoginContract {
    interface LoginView extends Lifecycle {

        void registerAccount(int mode, int type, String username, String password);
        void guestLogin(int mode, String username, String password);
        void thirdPartyLogin(String type, Map<String, Object> info);

    }

    interface LoginPresenter extends ResultCallback<LoginView>{
        void close();
        void showError(String error);
        Context getContext();
        void showTips();
    }
}
