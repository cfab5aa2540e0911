/*
 * Holds fixed resource names grouped by module; each nested class implements one AppComponents
 * resource interface by returning constant strings. These are names rather than ids, so each
 * string must exactly match the name of an existing resource for a lookup by name to find it.
 */
package cn.fenrarix.gthmta.ui;

/**
 * 资源名称数据类
 * 每个子类负责特定模块的资源名称
 */
public final class ResourceNames {

    // Gift模块资源名称
    public static final class GiftResourceNames implements AppComponents.GiftResources {
        /**
         * Layout name for the gift dialog; getPbDialogName returns a plain name without the
         * awaken_ prefix the other strings carry.
         */
        @Override
        public String getGiftDialogLayout() { return "awaken_gift_dialog"; }
        @Override
        public String getPbDialogName() { return "pbDialog"; }
    }

    // Dialog模块资源名称
    public static final class DialogResourceNames implements AppComponents.DialogResources {
        /**
         * Layout names for the dialogs, the loading view, the float view and the web page screen.
         */
        @Override
        public String getBaseDialogLayout() { return "awaken_base_dialog"; }
        @Override
        public String getLoadingLayout() { return "awaken_loading"; }
        @Override
        public String getPayDialogLayout() { return "awaken_dialog_pay"; }
        @Override
        public String getTipsDialogLayout() { return "awaken_dialog_tips"; }
        @Override
        public String getTipsLayout() { return "awaken_tips"; }
        @Override
        public String getFloatViewLayout() { return "awaken_float_view"; }
        @Override
        public String getHelpDialogLayout() { return "awaken_dialog_help"; }
        @Override
        public String getWebviewPageLayout() { return "awaken_webview_page"; }
    }

    // Float模块资源名称
    public static final class FloatResourceNames implements AppComponents.FloatResources {
        /**
         * Drawable names for the float menu. The tab icons come in on/off pairs, and the float
         * icon has default, half and left/right hidden variants.
         */
        @Override
        public String getDotRedIcon() { return "awaken_dot_red"; }
        @Override
        public String getAccountOnIcon() { return "awaken_home_account_on"; }
        @Override
        public String getAccountOffIcon() { return "awaken_home_account_off"; }
        @Override
        public String getHotsOnIcon() { return "awaken_home_hots_on"; }
        @Override
        public String getHotsOffIcon() { return "awaken_home_hots_off"; }
        @Override
        public String getGiftsOnIcon() { return "awaken_home_gifts_on"; }
        @Override
        public String getGiftsOffIcon() { return "awaken_home_gifts_off"; }
        @Override
        public String getGonglueOnIcon() { return "awaken_home_gonglue_on"; }
        @Override
        public String getGonglueOffIcon() { return "awaken_home_gonglue_off"; }
        @Override
        public String getArrowIcon() { return "awaken_arrow"; }
        @Override
        public String getFloatIconDefault() { return "awaken_float_view_icon_default"; }
        @Override
        public String getFloatIconDefaultHalf() { return "awaken_float_view_icon_default_half"; }
        @Override
        public String getFloatIconHideLeft() { return "awaken_float_view_icon_hide_left"; }
        @Override
        public String getFloatIconHideRight() { return "awaken_float_view_icon_hide_right"; }
    }

    // Login模块资源名称
    public static final class LoginResourceNames implements AppComponents.LoginResources {
        /**
         * Name of the login and register frame height resource.
         */
        @Override
        public String getLoginFrameHeightName() { return "awaken_login_register_frame_height"; }
    }

    // Picker模块资源名称
    public static final class PickerResourceNames implements AppComponents.PickerResources {
        /**
         * Name of the area picker's top bar background.
         */
        @Override
        public String getPickerTopbarBgName() { return "awaken_area_pickerview_bg_topbar"; }
    }
}
