package com.fenrarix.sdk.module;

import android.app.Activity;

import com.fenrarix.wfatke.bean.RealUserawakenNameBean;
import com.fenrarix.wfatke.primary.listenercallbacks.RealUserawakenNameCallback;
import com.fenrarix.sdk.callback.SdkawakenInterface;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import com.fenrarix.yrfoly.yplcnq.SdkawakenPayBean;
import com.fenrarix.yrfoly.yplcnq.SdkawakenUserBean;

/**
 * 功能：SDK公共接口类<br>
 * 描述：此类是定义了渠道需要实现的一些功能接口<br>
 */
public interface CommonInterface extends Module {
    /**
     * Keep equal to ModuleTypes.MODULE_TYPE. ModuleLoader stores the manifest class name under key
     * 1 and creates the channel implementation by that key.
     */
    int MODULE_TYPE = 1;

    /**
     * 功能：初始化SDK<br>
     * 描述：初始化SDK<br>
     *
     * @param activity     Activity对象
     * @param fusionResult 初始化回调, initFailed失败回调
     */
    void initModule(Activity activity, SdkawakenInterface fusionResult);

    /**
     * 获取渠道ID
     *
     * @return 渠道id
     */
    int getChannelId();

    /**
     * Called from onApplicationCreate right after the module is created, before initModule runs,
     * so the name must be available without initialisation.
     */
    String getChannelName();

    /**
     * Like getChannelName, this is read for CrashReporter before initModule, so it must not depend
     * on init having run.
     */
    String getChannelVersion();

    void onGetRealNameInfo(Activity activity, RealUserawakenNameCallback callback);

    /**
     * Returned as is by SdkawakenGameSdk.getPackageId, which falls back to "0" only when no module
     * is loaded.
     */
    String getGamePackageId();

    /**
     * 功能：登录<br>
     * 描述：调用渠道的登录页面<br>
     *
     * @param activity Activity对象
     */
    void login(Activity activity);

    /**
     * 功能：注销<br>
     * 描述：注销<br>
     *
     * @param activity 传入的activity
     */
    void logout(Activity activity, boolean quitLogin);

    /**
     * 功能：支付<br>
     * 描述：游戏支付<br>
     *
     * @param activity     Activity对象
     * @param fusionPayBean 支付信息对象见{@link SdkawakenPayBean}
     */
    void pay(Activity activity, SdkawakenPayBean fusionPayBean);

    /**
     * 功能：提交用户角色信息<br>
     * 描述：提交用户角色信息<br>
     *
     * @param activity         Activity对象
     * @param fusionUserExtraData 提交用户角色信息{@link SdkawakenUserBean}
     */
    void submitData(Activity activity, SdkawakenUserBean fusionUserExtraData);

    /**
     * 功能：退出确认框<br>
     * 描述：调用渠道的退出确认框功能，并退出游戏<br>
     *
     * @param activity Activity对象
     */
    void exit(Activity activity);

    /**
     * 用于提交防沉迷的数据
     *
     * @param activity 上下文
     * @param time     时间（秒）
     */
    void uploadAccountTimes(Activity activity, long time);

    /**
     * 检查实名认证信息
     *
     * @param activity Activity
     * @param bean     bean
     */
    void checkRealNameInfo(Activity activity, RealUserawakenNameBean bean);


    /**
     * 显示广告信息
     *
     * @param activity Activity
     * @param adType   广告类型
     */
    void showAd(android.app.Activity activity, int adType, String adId, SdkawakenGameSdk.AdCallback adCallback);
}
