package cn.fenrarix.thirdlogin.provider;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * The providers here expect setCallback and init before login or logout. Results arrive only if
 * the host forwards onActivityResult.
 */
public abstract class LoginProvider {
    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 释放
     */
    public abstract void release();

    /**
     * 执行登入动作
     * @param activity 当前activity
     */
    public abstract void login(Activity activity);

    /**
     * 执行登入动作,通过fragment触发进入
     * @param fragment 当前fragment
     */
    public abstract void loginFromFragment(Fragment fragment);

    /**
     * 获取用户信息，在callback中回调
     */
    public abstract void fetchUserInfo();

    /**
     * 执行退出动作
     */
    public abstract void logout();

    /**
     * Activity的结果回调
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 设置结果回调
     */
    public abstract void setCallback(LoginCallback callback);

    /**
     * The info keys depend on the channel. Google and Facebook each fill a different map.
     */
    public interface LoginCallback {
        /**
         * 登入成功回调
         * @param channel 目前channel值为[google|facebook]
         * @param info    用户信息
         */
        void onLoginSuccess(String channel, Map<String, Object> info);

        /**
         * 登入失败回调
         * @param result 错误信息
         */
        void onFailure(String result);
    }
}
