/*
 * Runs Facebook login through the SDK's LoginManager and reports the result to a LoginCallback as
 * a map of token and profile fields. init checks the facebook_app_id string resource and only then
 * registers this object with LoginManager through callbackManager; login, loginFromFragment,
 * release and onProfileLoaded all depend on that same check. The host must forward activity
 * results to onActivityResult so callbackManager can dispatch them to onSuccess, onCancel or
 * onError. onSuccess and fetchUserInfo both request the profile, which arrives at onProfileLoaded
 * and is merged with the current access token before onLoginSuccess is called with channel
 * "facebook".
 */
package cn.fenrarix.thirdlogin.provider;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenrarix.wfatke.utils.ResourceHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile.ProfileRequest;
import cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile.fetch.ProfileFetcher;
import cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile.model.FacebookUser;

public class FacebookLogin extends LoginProvider implements FacebookCallback<LoginResult>, ProfileFetcher.ProfileListener {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    static FacebookLogin instance;
    /**
     * Must be the same manager that init registers and onActivityResult feeds, otherwise login
     * results never reach onSuccess, onCancel or onError.
     */
    private CallbackManager callbackManager;
    /**
     * May be null; every notification checks it first, so results arriving after release are
     * dropped.
     */
    LoginCallback callback;
    /**
     * Stays false until init finds the app id resource; while false, login shows a toast and no
     * SDK callback is registered.
     */
    private boolean appIdValid;

    private FacebookLogin() {
        this.callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Taking the class lock before the null check means only one instance is built, even when
     * several threads call at once.
     */
    public static FacebookLogin getInstance() {
        synchronized (FacebookLogin.class) {
            if (instance == null) {
                synchronized (FacebookLogin.class) {
                    instance = new FacebookLogin();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        String appID = ResourceHelper.getInstance().getStringByName("facebook_app_id");
        // The lookup result "res not found" is treated as a missing app id.
        appIdValid = !"res not found".equals(appID);
        if (!appIdValid) {
            return;
        }
        LoginManager.getInstance().registerCallback(this.callbackManager, this);
    }

    @Override
    public void release() {
        // Unregisters only when init registered, matching the same flag.
        if (appIdValid) {
            LoginManager.getInstance().unregisterCallback(this.callbackManager);
        }
        this.callback = null;
    }

    /**
     * 执行登入动作
     *
     * @param activity 当前activity
     */
    @Override
    public void login(Activity activity) {
        if (!appIdValid) {
            Toast.makeText(activity, "facebook id参数为空", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        // Only the public_profile permission is requested here.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
    }

    /**
     * 执行登入动作,通过fragment触发进入
     *
     * @param fragment 当前fragment
     */
    @Override
    public void loginFromFragment(Fragment fragment) {
        if (!appIdValid) {
            Toast.makeText(fragment.getActivity(), "facebook id参数为空", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");

        // These settings stay on the shared LoginManager, so they also apply to later calls of
        // login(Activity).
        LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
        //设置登录方式
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        //设置授权类型
        LoginManager.getInstance().setAuthType("rerequest");

        LoginManager.getInstance().logInWithReadPermissions(fragment, permissionNeeds);
    }

    /**
     * 从facebook获取用户信息
     */
    @Override
    public void fetchUserInfo() {
        // Needs an unexpired current token; otherwise the callback gets onFailure("fail") and no
        // request is made.
        if (isTokenValid() && AccessToken.getCurrentAccessToken() != null) {
            ProfileRequest.requestProfile(new ProfileFetcher(this).getCallback());
        } else {
            // token无效
            if (callback != null) {
                callback.onFailure("fail");
            }
        }
    }

    /**
     * 执行退出动作
     */
    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Activity的结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result should pass through here; callbackManager routes the Facebook
        // login results to this object's handlers.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置结果回调
     */
    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * True only when a current token exists and has not expired; nothing is refreshed here.
     */
    public final boolean isTokenValid() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    @Override
    public void onProfileLoaded(FacebookUser user) {
        // With no app id from init, a loaded profile produces no callback at all.
        if (!appIdValid) {
            return;
        }
        // A profile that could not be loaded fails the login.
        if (user == null) {
            if (callback != null) {
                callback.onFailure("facebook profile not loaded");
            }
            return;
        }

        // The map joins the SDK's current token with profile fields; the two time values are epoch
        // milliseconds taken from Date.getTime.
        AccessToken token = AccessToken.getCurrentAccessToken();
        Map<String, Object> map = new HashMap<>();
        map.put("applicationId", token.getApplicationId());
        map.put("dataAccessExpirationTime", token.getDataAccessExpirationTime().getTime());
        map.put("lastRefresh", token.getLastRefresh().getTime());
        map.put("email", user.getEmail());
        map.put("picture", user.getPicture().toString());
        map.put("nick_name", user.getName());
        map.put("user_id", user.getId());
        map.put("input_token", token.getToken());
        map.put("permissions", user.getPermissions());

        if (callback != null) {
            callback.onLoginSuccess("facebook", map);
        }
    }

    /** 当登陆成功时调用 */
    @Override
    public void onSuccess(LoginResult loginResult) {
        // These return values are discarded; only the profile request below affects what the
        // callback receives.
        loginResult.getAccessToken();
        loginResult.getRecentlyDeniedPermissions();
        loginResult.getRecentlyGrantedPermissions();

        // The profile is delivered to onProfileLoaded through the fetcher, with this object as its
        // listener.
        ProfileRequest.requestProfile(new ProfileFetcher(this).getCallback());
    }

    /** 取消登陆时调用 */
    @Override
    public void onCancel() {
        if (callback != null) {
            // A cancelled login is reported as a failure with fixed text rather than as a separate
            // event.
            callback.onFailure("cancle");
        }
    }

    /** 登入失败时调用 */
    @Override
    public void onError(FacebookException error) {
        if (callback != null) {
            callback.onFailure(error.getMessage());
        }
    }
}
