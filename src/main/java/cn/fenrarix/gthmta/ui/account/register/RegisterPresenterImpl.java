/*
 * Registers an account for a RegisterView. registerAccount checks the credentials, then the
 * agreement flag, then that a current Activity exists, and only then POSTs to the simple-register
 * URL. A successful reply is parsed and reported as result kind 2 with track 1; it then closes the
 * view and calls completeLogin. Each earlier failure is sent to the view's showError. The
 * constructor hands this presenter to the view through onResult.
 */
package cn.fenrarix.gthmta.ui.account.register;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.fenrarix.sdk.ApiClient;
import cn.fenrarix.sdk.support.http.FailureCallback;
import cn.fenrarix.sdk.support.http.RequestDispatcher;
import cn.fenrarix.sdk.support.http.SuccessCallback;
import cn.fenrarix.gthmta.ui.account.AccountPresenter;

import com.fenrarix.wfatke.ActivityMgr;

public class RegisterPresenterImpl extends AccountPresenter implements RegisterContract.RegisterPresenter {

    protected String account;
    protected String password;

    private RegisterContract.RegisterView registerView;

    public RegisterPresenterImpl(RegisterContract.RegisterView view) {
        super(view);
        registerView = view;
        registerView.onResult(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void registerAccount(int mode, int track, String username, String password, boolean agreed) {
        Pair<Boolean, String> result = validateCredentials(username, password);
        if (!result.first) {
            registerView.showError(result.second);
            return;
        }
        // This check runs after credential validation, so bad credentials are reported before a
        // missing agreement.
        if(!checkAgreement(agreed)){
            return;
        }
        final Activity ctx = ActivityMgr.INSTANCE.getCurrentActivity();
        if (ctx == null) {
            registerView.showError( "cant register");
            return;
        }
        RequestDispatcher.getInstance().requestWithParams(RequestDispatcher.HttpMethod.POST, ApiClient.getInstance(ctx).buildSimpleRegisterUrl(username, password, track), null, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleRegisterResponse(ctx, response);
            }
        }, new FailureCallback() {
            @Override
            public void onFailure(final Exception e) {
                if (registerView != null) registerView.showError(e.getMessage());
            }
        });
    }

    private boolean checkAgreement(boolean agreed){
        if (!agreed) {
            // An unticked agreement shows a fixed prompt and stops before any request is sent.
            registerView.showError( "请勾选<网络服务协议及隐私政策>");
            return false;
        }
        return true;
    }

    /**
     * An empty reply returns false without telling the view, and a failed parse shows the parsed
     * message. On success the account is reported with result kind 2 and track 1, whatever track
     * was requested.
     */
    boolean handleRegisterResponse(Context ctx, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pair<Boolean, String> result = parseResponse(str);
        if (!result.first) {
            registerView.showError(result.second);
            return false;
        }
        String account = result.second;
        ApiClient.getInstance(ctx).reportLoginResult(2, 1, account);
        registerView.close();
        completeLogin();
        return true;
    }
}
