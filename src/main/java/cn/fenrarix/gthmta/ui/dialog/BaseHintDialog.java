/*
 * Builds a non-cancellable hint dialog whose layout and style are looked up by resource name
 * through AppComponents. The constructor applies the style and then runs initViews right away, so
 * every view field is bound before any setter can run. Callers fill in text and listeners through
 * the setters and choose a mode. The default mode is the single action view; showCancelButton
 * switches to the left/right pair. The close icon starts hidden; once showCloseButton reveals it,
 * clicking it dismisses the dialog.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenrarix.gthmta.ui.AppComponents;

/**
 * BaseHintDialog - 基础提示对话框
 *
 * 设计目的：
 * 1. 提供简单的消息提示功能
 * 2. 支持自定义标题、内容和操作按钮
 * 3. 支持关闭按钮和按键拦截
 *
 * 功能特点：
 * - 自定义布局和样式
 * - 支持单按钮或双按钮模式
 * - 不可点击外部取消
 * - 拦截返回键
 *
 * 使用示例：
 * BaseHintDialog dialog = new BaseHintDialog(context);
 * dialog.setTitleText("标题");
 * dialog.setContentText("内容");
 * dialog.setButtonText("确定");
 * dialog.setOnButtonClickListener(v -> dialog.dismiss());
 * dialog.show();
 */
public class BaseHintDialog extends Dialog {
    /**
     * 标题文本视图
     */
    public TextView titleView;

    /**
     * 内容文本视图
     */
    public TextView contentView;

    /**
     * 操作按钮文本视图（单按钮模式）
     */
    public TextView actionView;

    /**
     * 关闭按钮视图
     */
    private ImageView closeView;

    /**
     * 底部操作按钮容器（双按钮模式）
     */
    private LinearLayout actionLayout;

    /**
     * 左侧按钮文本视图（双按钮模式）
     */
    public TextView leftView;

    /**
     * 右侧按钮文本视图（双按钮模式）
     */
    public TextView rightView;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public BaseHintDialog(Context context) {
        // The style name from AppComponents is resolved to an id in the app's own package.
        // getIdentifier returns 0 when no style has that name, and a theme id of 0 makes Dialog
        // fall back to the default dialog theme.
        super(context, context.getResources().getIdentifier(AppComponents.getInstance()
                .getStyles().getHintDialogStyle(), "style", context.getPackageName()));
        // initViews runs inside the constructor, so the public view fields are already set once
        // the object exists. The method is public, and calling it again reloads the layout and
        // rebinds every field.
        initViews(context);
    }

    /**
     * 初始化视图
     *
     * 初始化流程：
     * 1. 设置对话框布局
     * 2. 获取各个视图组件
     * 3. 隐藏关闭按钮
     * 4. 设置对话框属性
     * 5. 配置按键监听
     * 6. 配置关闭按钮监听
     *
     * 注意事项：
     * - 使用资源标识符获取视图
     * - 默认不可点击外部取消
     * - 拦截返回键
     * - 自动处理关闭按钮点击
     *
     * @param ctx 上下文对象
     */
    public void initViews(Context ctx) {
        // 设置布局
        setContentView(
                ctx.getResources().getIdentifier(
                        AppComponents.getInstance().getLayouts().getBaseHintLayout(),
                        "layout",
                        ctx.getPackageName()));

        // 获取视图组件
        titleView = findViewById(
                ctx.getResources().getIdentifier(
                        "tv_title",
                        "id",
                        getContext().getPackageName()));

        contentView = findViewById(
                ctx.getResources().getIdentifier(
                        "tv_content",
                        "id",
                        getContext().getPackageName()));

        actionView = findViewById(
                ctx.getResources().getIdentifier(
                        "tv_action",
                        "id",
                        getContext().getPackageName()));

        // Every id is looked up by name, and a name missing from the layout gives id 0, so
        // findViewById returns null. closeView is used a few lines below, so the layout must
        // contain iv_close or initViews itself throws a NullPointerException.
        closeView = findViewById(
                ctx.getResources().getIdentifier(
                        "iv_close",
                        "id",
                        getContext().getPackageName()));

        actionLayout = findViewById(
                ctx.getResources().getIdentifier(
                        "ll_action",
                        "id",
                        getContext().getPackageName()));

        leftView = findViewById(
                ctx.getResources().getIdentifier(
                        "tv_left",
                        "id",
                        getContext().getPackageName()));

        rightView = findViewById(
                ctx.getResources().getIdentifier(
                        "tv_right",
                        "id",
                        getContext().getPackageName()));

        // 默认隐藏关闭按钮
        closeView.setVisibility(View.GONE);

        // 设置对话框属性
        setCanceledOnTouchOutside(false);

        // 拦截返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for back on both key-down and key-up, which consumes it so the
                // default cancel never runs. Every other key returns false and goes on to normal
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // 配置关闭按钮监听
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon calls dismiss rather than cancel, so an OnCancelListener is not
                // called; only dismiss listeners see this close.
                dismiss();
            }
        });
    }

    /**
     * 设置操作按钮文本
     * 用于单按钮模式
     *
     * @param txt 按钮文本
     */
    public void setButtonText(String txt) {
        actionView.setText(txt);
    }

    /**
     * 设置左右按钮文本
     * 用于双按钮模式
     *
     * @param leftTxt 左按钮文本
     * @param rightTxt 右按钮文本
     */
    public void setTwoButtonTexts(String leftTxt, String rightTxt) {
        leftView.setText(leftTxt);
        rightView.setText(rightTxt);
    }

    /**
     * 设置操作按钮点击监听
     * 用于单按钮模式
     *
     * @param l 点击监听器
     */
    public void setOnButtonClickListener(View.OnClickListener l) {
        actionView.setOnClickListener(l);
    }

    /**
     * 设置左右按钮点击监听
     * 用于双按钮模式
     *
     * @param leftL 左按钮点击监听器
     * @param rightL 右按钮点击监听器
     */
    public void setButtonListeners(View.OnClickListener leftL, View.OnClickListener rightL) {
        leftView.setOnClickListener(leftL);
        rightView.setOnClickListener(rightL);
    }

    /**
     * 设置内容文本
     *
     * @param txt 内容文本
     */
    public void setContentText(String txt) {
        contentView.setText(txt);
    }

    /**
     * 设置标题文本
     *
     * @param txt 标题文本
     */
    public void setTitleText(String txt) {
        titleView.setText(txt);
    }

    /**
     * 显示双按钮布局
     * 隐藏单按钮
     */
    public void showCancelButton() {
        // Only swaps visibility. The left and right views still need setTwoButtonTexts and
        // setButtonListeners, and nothing in this class switches back to the single-button mode.
        actionView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示关闭按钮
     */
    public void showCloseButton() {
        closeView.setVisibility(View.VISIBLE);
    }
}
