/*
 * Shows a full-screen, non-cancellable tip with a title, a description and one button. show builds
 * the dialog, sizes the window, disables cancel and shows it. onCreate then sets the layout, and
 * bindViews copies the stored texts into it. The button runs the optional ActionCallback and then
 * dismisses the dialog.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.fenrarix.gthmta.ui.AppComponents;

/**
 * TipsWithOneActionDialog - 单按钮提示对话框
 *
 * 设计目的：
 * 1. 提供简单的提示对话框
 * 2. 支持单个操作按钮
 * 3. 支持自定义标题和描述
 *
 * 功能特点：
 * - 简洁的UI设计
 * - 单个操作按钮
 * - 支持自定义文本
 * - 支持回调处理
 * - 自动资源清理
 *
 * 使用示例：
 * TipsWithOneActionDialog dialog = TipsWithOneActionDialog.show(
 *     activity,
 *     "提示",
 *     "这是提示信息",
 *     "确定",
 *     new ActionCallback() {
 *         public void onAction(Dialog dialog) {
 *         }
 *     }
 * );
 */
public class TipsWithOneActionDialog extends AlertDialog implements View.OnClickListener {
    /**
     * 标题文本视图
     */
    private TextView titleView;

    /**
     * 描述文本视图
     */
    private TextView descView;

    /**
     * 操作按钮
     */
    private Button actionButton;

    /**
     * 操作回调
     */
    private ActionCallback callback;

    /**
     * 标题文本
     */
    private String title;

    /**
     * 描述文本
     */
    private String desc;

    /**
     * 按钮文本
     */
    private String buttonText;

    /**
     * 关联的Activity
     */
    private Activity activity;

    /**
     * 显示单按钮提示对话框
     *
     * @param activity 当前Activity
     * @param title 标题文本
     * @param desc 描述文本
     * @param buttonText 按钮文本
     * @param callback 操作回调
     * @return 创建的对话框
     */
    public static AlertDialog show(Activity activity, String title, String desc, String buttonText, ActionCallback callback) {
        TipsWithOneActionDialog dialog = new TipsWithOneActionDialog(activity, title, desc, buttonText, callback);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        Window window = dialog.getWindow();
        window.setAttributes(params);
        // setCancelable(false) blocks both back and outside touches, which leaves the action
        // button as the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 构造函数
     *
     * @param activity 关联的Activity
     * @param title 标题文本
     * @param desc 描述文本
     * @param buttonText 按钮文本
     * @param callback 操作回调
     */
    protected TipsWithOneActionDialog(Activity activity, String title, String desc, String buttonText, ActionCallback callback) {
        super(activity, activity.getResources().getIdentifier(AppComponents.getInstance()
                .getStyles().getDialogStyle(),
                "style", activity.getPackageName()
                ));
        this.title = title;
        this.desc = desc;
        this.buttonText = buttonText;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 绑定视图组件
     */
    private void bindViews() {
        titleView = this.findViewById(getContext().getResources().getIdentifier("tvTitle", "id", getContext().getPackageName()));
        descView = this.findViewById(getContext().getResources().getIdentifier("tvDesc", "id", getContext().getPackageName()));
        actionButton = this.findViewById(getContext().getResources().getIdentifier("btn_action", "id", getContext().getPackageName()));
        actionButton.setOnClickListener(this);
        // Null or empty texts leave the layout's own text in place, so callers can pass null to
        // keep the defaults.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            actionButton.setText(buttonText);
        }
    }

    /**
     * 处理按钮点击事件
     * 执行回调并关闭对话框
     */
    @Override
    public void onClick(View v) {
        // The id is resolved by name again on each click and compared with the clicked view, so
        // only btn_action reacts.
        if (v.getId() == getContext().getResources().getIdentifier("btn_action", "id", getContext().getPackageName())) {
            if (callback != null) {
                // The callback receives this dialog before dismiss runs, so it can still work with
                // it. dismiss follows whether or not a callback is set.
                callback.onAction(this);
            }
            this.dismiss();
        }
    }

    /**
     * 初始化对话框布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package name comes from activity, so onCreate must run while activity is still set,
        // before onStop or detaching clears it.
        setContentView(getContext().getResources().getIdentifier(AppComponents.getInstance().getLayouts().getTipsWithOneActionLayout(), "layout", activity.getPackageName()));
        bindViews();
    }

    /**
     * 当对话框从窗口分离时清理资源
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the reference lets the activity be collected once the dialog's window is gone.
        activity = null;
    }

    /**
     * 当对话框停止时清理资源
     */
    @Override
    protected void onStop() {
        super.onStop();
        activity = null;
    }

    /**
     * 操作回调接口
     * 用于处理按钮点击事件
     */
    public interface ActionCallback {
        /**
         * 按钮点击回调
         * @param dialog 触发回调的对话框
         */
        void onAction(Dialog dialog);
    }
}
