package com.fenrarix.sdk.callback;

/**
 * Game-side callbacks for SDK init, login, logout, payment and exit. The json arguments carry the
 * details of each result.
 */
public interface SdkawakenInterface {
    /**
     * 初始化 SDK 成功回调
     *
     * @param json 详细信息
     */
    void initSuc(String json);

    /**
     * 初始化 SDK 失败回调
     *
     * @param json 详细信息
     */
    void initFailed(String json);

    /**
     * 登录成功回调
     *
     * @param json 详细信息
     */
    void onLoginSuc(String json);

    /**
     * 登录失败回调
     *
     * @param json 详细信息
     */
    void onLoginFailed(String json);

    /**
     * 登录状态发送变化时回调，可在此回调在进行相关游戏的操作
     * 回调登录和退出登录
     *
     * @param loginResult 登录状态
     */
    void onLogout(boolean loginResult);

    /**
     * 支付成功回调
     *
     * @param json 详细信息
     */
    void onPaySuc(String json);

    /**
     * 支付取消或支付失败回调
     *
     * @param json 详细信息
     */
    void onPayFail(String json);

    /**
     * 退出 SDK，必须实现根据回调退出游戏页面
     */
    void onExit();

    /**
     * 预留
     */
    void onResult(int ret, String msg);
}
