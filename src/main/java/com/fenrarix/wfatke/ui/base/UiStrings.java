/*
 * Holds constant user-facing texts, mostly in Chinese, that the panels show as titles, messages
 * and button labels. PermissionDeniedView takes its default title, message and button text from
 * here, and PrivacyPolicyView takes its title. The values are compile-time constants, so changing
 * one requires rebuilding every class that uses it.
 */
package com.fenrarix.wfatke.ui.base;

public class UiStrings {
    public static final String MSG_PERMISSION_DENIED = "已禁用权限，请手动授予";
    public static final String MSG_STORAGE_PERMISSION_DENIED = "存储、设备信息权限已禁用，需前往设置开启,才能正常体验游戏，若有疑问，请联系客服QQ123456789";
    public static final String BUTTON_GO_SETTING = "Go to Setting";
    public static final String TITLE_NEW_VERSION = "发现新版本";
    public static final String TITLE_CHECK_NEW_VERSION = "检测到新版本";
    public static final String BUTTON_UPDATE_NOW = "立即更新";
    public static final String BUTTON_EXIT_GAME = "退出游戏";
    public static final String BUTTON_UPDATE_ACTION = "立即更新";
    public static final String UPDATE_DOWNLOAD_PROMPT = "请进行更新下载!";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String BUTTON_CONFIRM = "确定";
    public static final String PRIVACY_POLICY_TITLE = "隐私政策";
    public static final String LABEL_TITLE = "标题";
    public static final String CONTENT_DIVIDER_TEXT = "------------内容-----------\n==========================================================================================";
}
