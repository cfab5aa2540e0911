/*
 * Shows a dialog with a title, up to three content texts, an action button, an optional cancel
 * button and an optional close icon. It is normally created through Builder. The constructor
 * inflates the layout, binds every view, hides close and cancel when they are not wanted, and
 * attaches the click handlers; the setters fill in texts and store listeners afterwards. Each
 * click cancels the dialog if it is showing and then calls its own listener. Builder.build works
 * out which buttons to show, applies all values, and shows the dialog when its context is an
 * Activity that is not finishing.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenrarix.gthmta.ui.AppComponents;

import com.fenrarix.wfatke.utils.ResourceHelper;

/**
 * TipsWithThreeActionsDialog - 三按钮提示对话框
 *
 * 设计目的：
 * 1. 提供更灵活的操作选择
 * 2. 支持标题和三段式内容
 * 3. 支持三种操作按钮
 *
 * 功能特点：
 * - 支持标题和关闭按钮
 * - 支持三段式内容展示
 * - 支持三种操作按钮
 * - 支持自定义按钮文本
 * - 支持HTML格式文本
 *
 * 使用示例：
 * TipsWithThreeActionsDialog dialog = new TipsWithThreeActionsDialog.Builder(activity)
 *     .setTitle("标题")
 *     .setContent1("第一段内容")
 *     .setContent2("第二段内容")
 *     .setContent("第三段内容")
 *     .setAction("确定", () -> {
 *         // 处理确定操作
 *     })
 *     .setCancel("取消", () -> {
 *         // 处理取消操作
 *     })
 *     .setOnClose(() -> {
 *         // 处理关闭操作
 *     })
 *     .build();
 */
public class TipsWithThreeActionsDialog extends Dialog {
    /**
     * 操作按钮
     */
    private TextView actionView;

    /**
     * 取消按钮
     */
    private TextView cancelView;

    /**
     * 内容文本视图
     */
    private TextView contentView;

    /**
     * 内容1文本视图
     */
    private TextView content1View;

    /**
     * 内容2文本视图
     */
    private TextView content2View;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 操作监听器
     */
    private TipsWithThreeActionsDialog.ActionListener actionListener;

    /**
     * 取消监听器
     */
    private TipsWithThreeActionsDialog.CancelListener cancelListener;

    /**
     * 关闭监听器
     */
    private TipsWithThreeActionsDialog.CloseListener closeListener;

    /**
     * 标题文本视图
     */
    private TextView titleView;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param showClose 是否显示关闭按钮
     * @param showCancel 是否显示取消按钮
     */
    public TipsWithThreeActionsDialog(Context context, Boolean showClose, Boolean showCancel) {
        // The style id comes from ResourceHelper, using the style name that AppComponents
        // supplies.
        super(context, ResourceHelper.getInstance().getStyleId(AppComponents
                .getInstance()
                .getStyles()
                .getDialogStyle()));

        this.setCanceledOnTouchOutside(false);
        // 去掉dialog的标题，若不去除会有一个高度
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contents = LayoutInflater.from(context).inflate(ResourceHelper
                .getInstance().getLayoutId(
                        AppComponents.getInstance().getLayouts().getTipsWithThreeActionsLayout()), null);
        this.setContentView(contents);
        // All lookups run after setContentView. An id missing from the layout leaves a null field;
        // the close, cancel, action and line views are used just below and would then throw.
        this.closeButton = this.findViewById(ResourceHelper
                .getInstance().getViewId("img_dialog_close"));
        this.titleView = this.findViewById(ResourceHelper.getInstance().getViewId("tv_dialog_title"));
        this.contentView = this.findViewById(ResourceHelper.getInstance().getViewId("tv_dialog_content"));
        this.content1View = this.findViewById(ResourceHelper.getInstance().getViewId("tv_dialog_content1"));
        this.content2View = this.findViewById(ResourceHelper.getInstance().getViewId("tv_dialog_content2"));
        this.actionView = this.findViewById(ResourceHelper.getInstance().getViewId("tv_dialog_action"));
        View line = this.findViewById(ResourceHelper.getInstance().getViewId("img_dialog_action_line"));
        this.cancelView = this.findViewById(ResourceHelper.getInstance().getViewId("tv_dialog_cancel"));

        // The Boolean parameters are unboxed here, so passing null throws NullPointerException.
        // Builder always passes real values.
        if(!showClose) {
            this.closeButton.setVisibility(View.GONE);
        }

        if(!showCancel) {
            this.cancelView.setVisibility(View.GONE);
            // The line view is hidden together with the cancel button.
            line.setVisibility(View.GONE);
        }

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check skips cancelling a dialog that is already gone. cancel()
                // runs any OnCancelListener and then dismisses, and the close listener is called
                // after that.
                if(isShowing()) {
                    cancel();
                }

                if(closeListener != null) {
                    closeListener.onClose();
                }

            }
        });
        this.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    cancel();
                }

                // Listeners are read from the fields at click time, so setters called after
                // construction still take effect.
                if(actionListener != null) {
                    actionListener.onAction();
                }

            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    cancel();
                }

                if(cancelListener != null) {
                    cancelListener.onCancel();
                }

            }
        });
    }

    /**
     * 设置操作按钮文本
     *
     * @param txt 按钮文本
     */
    public void setActionText(String txt) {
        // Null or empty text keeps the label from the layout.
        if(!TextUtils.isEmpty(txt)) {
            this.actionView.setText(txt);
        }

    }

    /**
     * 设置取消按钮文本
     *
     * @param txt 按钮文本
     */
    public void setCancelText(String txt) {
        if(!TextUtils.isEmpty(txt)) {
            this.cancelView.setText(txt);
        }

    }

    /**
     * 设置内容1文本
     * 支持HTML格式
     *
     * @param content 内容文本
     */
    public void setContent1(String content) {
        if(!TextUtils.isEmpty(content)) {
            // content1 is made visible only when it has text; otherwise it keeps the layout's
            // visibility. Html.fromHtml followed by toString keeps only plain text, and trim drops
            // surrounding whitespace. For example, bold tags around Hi followed by a line break
            // show as plain Hi.
            this.content1View.setVisibility(View.VISIBLE);
            this.content1View.setText(Html.fromHtml(content).toString().trim());
        }

    }

    /**
     * 设置内容2文本
     * 支持HTML格式
     *
     * @param content 内容文本
     */
    public void setContent2(String content) {
        if(!TextUtils.isEmpty(content)) {
            this.content2View.setVisibility(View.VISIBLE);
            this.content2View.setText(Html.fromHtml(content).toString().trim());
        }

    }

    /**
     * 设置内容文本
     * 支持HTML格式
     *
     * @param content 内容文本
     */
    public void setContent(String content) {
        if(!TextUtils.isEmpty(content)) {
            // Unlike content1 and content2, the main content view's visibility is not changed
            // here.
            this.contentView.setText(Html.fromHtml(content).toString().trim());
        }
    }

    /**
     * 设置操作监听器
     *
     * @param actionListener 操作监听器
     */
    public void setActionListener(TipsWithThreeActionsDialog.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 设置取消监听器
     *
     * @param cancelListener 取消监听器
     */
    public void setCancelListener(TipsWithThreeActionsDialog.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 设置关闭监听器
     *
     * @param closeListener 关闭监听器
     */
    public void setCloseListener(TipsWithThreeActionsDialog.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 设置标题文本
     *
     * @param title 标题文本
     */
    public void setTitle(String title) {
        // A String argument resolves to this overload, which writes the layout's title view; the
        // window is built with no title feature.
        if(!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }

    }

    /**
     * 拦截返回键事件
     *
     * @param keyCode 按键代码
     * @param event 按键事件
     * @return 是否消费事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back without calling the superclass keeps Dialog from tracking the
        // press. Its key-up handling then does not cancel, and other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 建造者模式
     * 用于创建TipsWithThreeActionsDialog实例
     */
    public static class Builder {
        /**
         * Every field may stay null: build treats null texts as not set and null listeners as
         * absent.
         */
        private Context context;
        private String actionText;
        private String cancelText;
        private String title;
        private String content1;
        private String content2;
        private String content;
        private TipsWithThreeActionsDialog.CancelListener cancelListener;
        private TipsWithThreeActionsDialog.ActionListener actionListener;
        private TipsWithThreeActionsDialog.CloseListener closeListener;

        /**
         * 构造函数
         *
         * @param context 上下文对象
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置操作按钮
         *
         * @param actionText 按钮文本
         * @param actionListener 操作监听器
         * @return Builder实例
         */
        public TipsWithThreeActionsDialog.Builder setAction(String actionText, TipsWithThreeActionsDialog.ActionListener actionListener) {
            this.actionText = actionText;
            this.actionListener = actionListener;
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param cancelText 按钮文本
         * @param cancelListener 取消监听器
         * @return Builder实例
         */
        public TipsWithThreeActionsDialog.Builder setCancel(String cancelText, TipsWithThreeActionsDialog.CancelListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 设置关闭监听器
         *
         * @param closeListener 关闭监听器
         * @return Builder实例
         */
        public TipsWithThreeActionsDialog.Builder setOnClose(TipsWithThreeActionsDialog.CloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        /**
         * 设置内容文本
         *
         * @param content 内容文本
         * @return Builder实例
         */
        public TipsWithThreeActionsDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置内容1文本
         *
         * @param content1 内容文本
         * @return Builder实例
         */
        public TipsWithThreeActionsDialog.Builder setContent1(String content1) {
            this.content1 = content1;
            return this;
        }

        /**
         * 设置内容2文本
         *
         * @param content2 内容文本
         * @return Builder实例
         */
        public TipsWithThreeActionsDialog.Builder setContent2(String content2) {
            this.content2 = content2;
            return this;
        }

        /**
         * 设置标题文本
         *
         * @param title 标题文本
         * @return Builder实例
         */
        public TipsWithThreeActionsDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 构建对话框实例
         * 根据设置的属性创建并显示对话框
         *
         * 构建流程：
         * 1. 检查按钮是否显示
         * 2. 创建对话框实例
         * 3. 设置所有文本内容
         * 4. 设置所有监听器
         * 5. 显示对话框
         *
         * @return 创建的TipsWithThreeActionsDialog实例
         */
        public TipsWithThreeActionsDialog build() {
            // Cancel is shown only when its text is non-empty, and the close icon only when a
            // close listener is set. For example, setCancel("", l) hides cancel; l is stored, but
            // nothing can trigger it.
            boolean showCancel = !TextUtils.isEmpty(this.cancelText);
            boolean showClose = this.closeListener != null;
            // The constructor already inflates the layout and attaches the handlers, so the
            // setters below only fill in values.
            TipsWithThreeActionsDialog dialog = new TipsWithThreeActionsDialog(this.context, showClose, showCancel);
            dialog.setTitle(this.title);
            dialog.setActionText(this.actionText);
            dialog.setCancelText(this.cancelText);
            dialog.setContent(this.content);
            dialog.setContent1(this.content1);
            dialog.setContent2(this.content2);
            dialog.setCancelListener(this.cancelListener);
            dialog.setActionListener(this.actionListener);
            dialog.setCloseListener(this.closeListener);
            // A non-Activity context or a finishing Activity gets back a dialog that has not been
            // shown; the caller can show it later.
            if(this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
                dialog.show();
            }

            return dialog;
        }
    }

    /**
     * 操作监听器接口
     * 用于处理操作按钮点击事件
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * 取消按钮监听器接口
     * 用于处理取消按钮点击事件
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * 关闭监听器接口
     * 用于处理关闭按钮点击事件
     */
    public interface CloseListener {
        void onClose();
    }
}
