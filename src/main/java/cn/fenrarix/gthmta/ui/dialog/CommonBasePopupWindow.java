package cn.fenrarix.gthmta.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

/**
 * CommonBasePopupWindow - 通用基础弹窗
 *
 * 设计目的：
 * 1. 提供可定制的弹窗基础类
 * 2. 支持拦截关闭操作
 * 3. 支持关闭回调
 *
 * 功能特点：
 * - 可拦截关闭操作
 * - 支持关闭回调
 * - 继承系统PopupWindow
 * - 支持自定义布局
 * - 支持自定义尺寸
 *
 * 使用示例：
 * CommonBasePopupWindow popup = new CommonBasePopupWindow(view, width, height);
 * popup.setInterceptDismiss(true);
 */

public class CommonBasePopupWindow extends PopupWindow {
    /**
     * 是否拦截关闭
     * 控制是否允许关闭弹窗
     */
    private boolean interceptDismiss;

    /**
     * 关闭回调
     * 用于处理弹窗关闭事件
     */
    private DismissCallback dismissCallback;

    /**
     * 构造函数
     *
     * @param contentView 内容视图
     * @param width 宽度
     * @param height 高度
     */
    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 设置是否拦截关闭
     * 控制是否允许关闭弹窗
     *
     * @param interceptDismiss 是否拦截关闭
     */
    public void setInterceptDismiss(boolean interceptDismiss) {
        this.interceptDismiss = interceptDismiss;
    }

    /**
     * 设置关闭回调
     * 用于处理弹窗关闭事件
     *
     * @param dismissCallback 关闭回调
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * 重写关闭方法
     * 处理关闭拦截和回调
     *
     * 处理流程：
     * 1. 检查是否需要拦截
     * 2. 如果需要拦截，调用回调
     * 3. 如果不需要拦截，执行关闭
     */
    @Override
    public void dismiss() {
        // While interceptDismiss is true, every close request leaves the window open, including
        // outside touches. The callback decides what to do, and with no callback the request is
        // dropped.
        if (interceptDismiss) {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        } else {
            // Only this path closes the window. To close it while intercepting, clear
            // interceptDismiss first.
            super.dismiss();
        }
    }

    /**
     * 关闭回调接口
     * 用于处理弹窗关闭事件
     */
    public interface DismissCallback {
        /**
         * 当弹窗需要关闭时调用
         */
        void onDismiss();
    }
}
