package cn.fenrarix.gthmta.ui.account.login;

import android.content.Context;

import cn.fenrarix.gthmta.ui.contract.Lifecycle;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;

import java.util.Map;

/**
 * The fragment implements LoginView and the task implements LoginPresenter, so each side calls the
 * other through these interfaces.
 */
public interface LoginContract {
    interface LoginPresenter extends Lifecycle {

        void registerAccount(int mode, int track, String username, String password);
        void login(int mode, String username, String password);
        void thirdPartyLogin(String type, Map<String, Object> info);

    }

    interface LoginView extends ResultCallback<LoginPresenter>{
        void close();
        void showError(String error);
        Context getContext();
        void showTips();
    }
}
