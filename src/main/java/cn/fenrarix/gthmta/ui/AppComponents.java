/*
 * Maps the screen-level names the UI asks for, such as the collapsed float icon, the loading
 * layout and the dialog style, onto the three resource-name groups held in fields. Callers reach
 * it through the static INSTANCE. Every group getter returns that same object, so chains such as
 * getInstance().getResourceNames().getCollapsedIcon() land on the mapping methods here. The
 * results are resource names, not ids; callers turn them into ids, as FlyingBallView does through
 * ResourceHelper.
 */
package cn.fenrarix.gthmta.ui;

/**
 * The registry of the UI's resource names. The group getters all answer this one object, whose
 * names come from ResourceNames.
 */
public class AppComponents {

    public interface GiftResources {
        String getGiftDialogLayout();

        String getPbDialogName();
    }

    public interface DialogResources {
        String getBaseDialogLayout();

        String getLoadingLayout();

        String getPayDialogLayout();

        String getTipsDialogLayout();

        String getTipsLayout();

        String getFloatViewLayout();

        String getHelpDialogLayout();

        String getWebviewPageLayout();
    }

    public interface FloatResources {
        String getDotRedIcon();

        String getAccountOnIcon();

        String getAccountOffIcon();

        String getHotsOnIcon();

        String getHotsOffIcon();

        String getGiftsOnIcon();

        String getGiftsOffIcon();

        String getGonglueOnIcon();

        String getGonglueOffIcon();

        String getArrowIcon();

        String getFloatIconDefault();

        String getFloatIconDefaultHalf();

        String getFloatIconHideLeft();

        String getFloatIconHideRight();
    }

    public interface LoginResources {
        String getLoginFrameHeightName();
    }

    public interface PickerResources {
        String getPickerTopbarBgName();
    }

    /**
     * Built eagerly at class load together with its groups, so getInstance never returns null and
     * needs no locking.
     */
    private static final AppComponents INSTANCE = new AppComponents();
    private final GiftResources gift = new ResourceNames.GiftResourceNames();
    private final DialogResources dialog = new ResourceNames.DialogResourceNames();
    private final FloatResources floats = new ResourceNames.FloatResourceNames();

    public static AppComponents getInstance() {
        return INSTANCE;
    }

    /**
     * These group getters all return this, so the one a caller picks does not change the result.
     */
    public AppComponents getConfig() {
        return this;
    }

    public AppComponents getLayouts() {
        return this;
    }

    public AppComponents getStyles() {
        return this;
    }

    public AppComponents getUiResources() {
        return this;
    }

    public AppComponents getResourceNames() {
        return this;
    }

    /**
     * All three style getters give the same getPbDialogName value, so one style serves every
     * dialog.
     */
    public String getStyleName() {
        return gift.getPbDialogName();
    }

    public String getDialogStyle() {
        return gift.getPbDialogName();
    }

    public String getHintDialogStyle() {
        return gift.getPbDialogName();
    }

    public String getAgreementLayoutName() {
        return dialog.getWebviewPageLayout();
    }

    public String getLoadingLayout() {
        return dialog.getLoadingLayout();
    }

    public String getPayDialogLayout() {
        return dialog.getPayDialogLayout();
    }

    public String getHelpDialogLayout() {
        return dialog.getHelpDialogLayout();
    }

    public String getBaseHintLayout() {
        return dialog.getBaseDialogLayout();
    }

    /**
     * One-action tips use the tips layout, and three-action tips use the tips dialog layout.
     */
    public String getTipsWithOneActionLayout() {
        return dialog.getTipsLayout();
    }

    public String getTipsWithThreeActionsLayout() {
        return dialog.getTipsDialogLayout();
    }

    /**
     * The only name fixed here instead of coming from a group.
     */
    public String getFloatLogLayout() {
        return "awaken_float_log";
    }

    /**
     * Collapsed, fade and the two expanded icons map to the default, half, hide-left and
     * hide-right float icons, in that order.
     */
    public String getCollapsedIcon() {
        return floats.getFloatIconDefault();
    }

    public String getFadeIcon() {
        return floats.getFloatIconDefaultHalf();
    }

    public String getExpandedLeftIcon() {
        return floats.getFloatIconHideLeft();
    }

    public String getExpandedRightIcon() {
        return floats.getFloatIconHideRight();
    }

    public String getIndicatorIcon() {
        return floats.getDotRedIcon();
    }
}
