package cn.fenrarix.gthmta.ui.dialog;

import android.view.View;

/**
 * 两个View的提供者
 * getTopView() 执行动画的View
 * getBottomView() 内容的View 窗口内容显示View
 */
public interface ViewProvider {
    /**
     * BasePopupWindow calls both from its constructor, before subclass fields exist.
     */
    View getTopView();

    View getBottomView();

}
