/*
 * Drives account login, registration and third-party login for a LoginView. Each entry point
 * checks its input, finds the current Activity, sends a POST through RequestDispatcher and passes
 * the reply to handleLoginResponse or handleRegisterResponse. Those methods parse the reply with
 * the inherited parseResponse, report the result to ApiClient, close the view and call
 * completeLogin. The constructor registers this presenter with the view through onResult. stop()
 * reverses that and nulls mView, and every network callback then drops its result.
 */
package cn.fenrarix.gthmta.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.fenrarix.sdk.ApiClient;
import cn.fenrarix.sdk.support.http.FailureCallback;
import cn.fenrarix.sdk.support.http.RequestDispatcher;
import cn.fenrarix.sdk.support.http.SuccessCallback;
import cn.fenrarix.gthmta.ui.account.AccountPresenter;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.Map;

import org.json.JSONObject;

public class AccountLoginTask extends AccountPresenter implements LoginContract.LoginPresenter {

    protected String username;
    protected String password;

    /**
     * The view this presenter reports to. The constructor sets it, stop() nulls it, and the
     * callbacks test it before using it.
     */
    private LoginContract.LoginView mView;

    public AccountLoginTask(LoginContract.LoginView view) {
        super(view);
        mView = view;
        // Gives this presenter to the view, so the view can call login, registerAccount and
        // thirdPartyLogin on it.
        mView.onResult(this);
    }

    @Override
    public void registerAccount(int mode, int track, String username, String password) {
        // validateCredentials returns a pair: first says whether the input passed, and second is
        // the message to show when it did not.
        Pair<Boolean, String> result = validateCredentials(username, password);
        if (!result.first) {
            mView.showError(result.second);
            return;
        }
        Activity ctx = ActivityMgr.INSTANCE.getCurrentActivity();
        if (ctx == null) {
            mView.showError("cant register");
            return;
        }
        RequestDispatcher.getInstance().requestWithParams(RequestDispatcher.HttpMethod.POST, ApiClient.getInstance(ctx).buildSimpleRegisterUrl(username, password, track), null, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (mView == null) { // the dialog was closed, so the result is ignored.
                    return;
                }
                // Track 1 is passed on as 1 and any other track as 2, so track 0 is reported as 2.
                boolean flag = handleRegisterResponse(ctx, track == 1 ? 1 : 2, response);
                // With track 1, a register reply that is empty or fails to parse falls back to a
                // login with the same mode and credentials. A successful register has already
                // closed the view, so no login follows.
                if (track == 1 && !flag) {
                    login(mode, username, password);
                }
            }
        }, new FailureCallback() {
            @Override
            public void onFailure(final Exception e) {
                if (mView != null) mView.showError(e.getMessage());
            }
        });
    }

    @Override
    public void login(int mode, String username, String password) {
        Pair<Boolean, String> result = validateCredentials(username, password);
        if (!result.first) {
            mView.showError(result.second);
            return;
        }
        // The callbacks capture ctx, so the result is reported against the Activity that was
        // current when the request went out.
        final Activity ctx = ActivityMgr.INSTANCE.getCurrentActivity();
        if (ctx == null) {
            mView.showError("unable to manipulate view");
            return;
        }
        RequestDispatcher.getInstance().requestWithParams(RequestDispatcher.HttpMethod.POST, ApiClient.getInstance(ctx).buildAccountLoginUrl(username, password), null, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (mView == null) { // if user close dialog, ignore result.
                    Logger.d("loginView === null");
                    return;
                }
                // mode is passed on as the track reported to ApiClient.
                handleLoginResponse(ctx, mode, response);
            }
        }, new FailureCallback() {
            @Override
            public void onFailure(final Exception e) {
                if (mView != null) {
                    // Mode 1 shows the localized awaken_string_guest_login_fail text instead of
                    // the exception message.
                    if (mode == 1) {
                        String error = ResourceHelper.getInstance().getStringByName("awaken_string_guest_login_fail");
                        mView.showError(error);
                    } else {
                        mView.showError(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Clears the presenter held by the view before dropping the view, so neither side calls
        // the other afterwards.
        mView.onResult(null);
        mView = null;
    }

    /**
     * 第三方登录
     * @param type 类型
     * @param info 平台信息
     */
    @Override
    public void thirdPartyLogin(final String type, Map<String, Object> info) {
        // An empty info map is rejected before any request is sent. Otherwise the whole map is
        // serialized as one JSON object into the login URL.
        if (info.size() <= 0) {
            mView.showError("info may be empty");
            return;
        }
        final Activity ctx = ActivityMgr.INSTANCE.getCurrentActivity();
        JSONObject jsonObject = new JSONObject(info);
        String url = ApiClient.getInstance(ctx).buildAbroadLoginUrl(type, jsonObject.toString());
        // 向服务器发送第三方平台登录请求
        RequestDispatcher.getInstance().requestWithParams(RequestDispatcher.HttpMethod.POST, url, null, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (mView == null) {
                    Logger.d("loginView === null");
                    return;
                }
                // "google" is reported as track 3, and every other platform name as 4.
                handleLoginResponse(ctx, ("google".equals(type) ? 3 : 4), response);
            }
        }, new FailureCallback() {
            @Override
            public void onFailure(final Exception e) {
                if (mView != null) {
                    mView.showError(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns true only when the reply parses as a success. An empty reply returns false without
     * telling the view, and a failed parse shows the parsed message. On success, second is the
     * account, reported with result kind 1; then the view closes and completeLogin runs.
     */
    boolean handleLoginResponse(Context ctx, int track, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pair<Boolean, String> result = parseResponse(str);
        if (!result.first) {
            mView.showError(result.second);
            return false;
        }
        String account = result.second;
        ApiClient.getInstance(ctx).reportLoginResult(1, track, account);
        mView.close();
        completeLogin();
        return true;
    }

    /**
     * Works like handleLoginResponse but reports result kind 2, and a failed parse is not shown to
     * the view, so registerAccount can retry as a login.
     */
    boolean handleRegisterResponse(Context ctx, int track, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pair<Boolean, String> result = parseResponse(str);
        if (!result.first) {
            return false;
        }
        String account = result.second;
        ApiClient.getInstance(ctx).reportLoginResult(2, track, account);
        mView.close();
        completeLogin();
        return true;
    }

}
