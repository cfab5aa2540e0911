/*
 * Shows a tooltip as a separate window added through the activity's WindowManager: a speech-bubble
 * label with a small close icon beside its top edge. The constructor fills the window parameters,
 * builds the bubble and adds the view. After the first layout, a posted task measures the bubble,
 * adds the close icon and resizes the window to fit. A tap on the icon, the Back key or dismiss()
 * removes the window, and detaching clears the shared references and the isAttached flag.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.fenrarix.gthmta.ui.weight.ChatShape;

import com.fenrarix.wfatke.ui.widget.CloseShape;

public class TipsFloatView extends RelativeLayout {
    private  WindowManager windowManager;
    private  Activity activity;
    private  WindowManager.LayoutParams lp;
    /**
     * Chooses the bubble drawable; when true the close icon stays at the left, otherwise it is
     * aligned to the right.
     */
    private boolean isRight = false;
    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * Reports whether the window is showing: it goes false if addView throws or once the view is
     * detached.
     */
    private boolean isAttached = false;
    private String title;
    private RelativeLayout actionBtn;

    @SuppressLint("NewApi")
    public TipsFloatView(Activity activity,int x, int y,String title, int width, int height, boolean isRight) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.isRight = isRight;
        // Set before addView so the catch block below can turn it back to false.
        this.isAttached = true;
        // Must run before init(), because init's posted task and the addView call below both read
        // lp and windowManager.
        initLp();
        init();
        try {
            windowManager.addView(this, lp);
        } catch (Exception e) {
            e.printStackTrace();
            this.isAttached = false;
        }
    }
    private void init() {
        // Bottom padding is a twelfth of the requested height, e.g. 360 px gives 30 px.
        setPadding(0, 0, 0, height / 3 / 4);
        //这里是关闭按钮的尺寸
        int floatViewIconSize = dp2px(activity, 30);
        RelativeLayout rl = new RelativeLayout(activity);
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        actionBtn = new RelativeLayout(activity);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        TextView tv= new TextView(activity);
        tv.setText(title);
        tv.setTextSize(18);//代码设置TextView字体大小
        // Caps the text at the requested window width so long titles wrap instead of widening the
        // bubble.
        tv.setMaxWidth(width);
        tv.setTextColor(Color.BLACK);//字体颜色
        tv.setGravity(Gravity.CENTER);//字体方向
        tv.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);//文本按gravity对齐
        int padding = dp2px(activity, 4);
        tv.setPadding(padding,padding,padding,padding);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With a 30 dp icon at density 2 (60 px), this gives a 15 px top margin and a 30 px bottom
        // margin around the text.
        tp.setMargins(0, floatViewIconSize / 4, 0, floatViewIconSize / 2);
        tp.gravity = Gravity.CENTER_VERTICAL;
        actionBtn.addView(tv,tp);

        if (isRight) {
            actionBtn.setBackground(createBgDrawable("awaken_float_view_icon_hide_right"));
        } else {
            actionBtn.setBackground(createBgDrawable("awaken_float_view_icon_hide_left"));
        }

        rl.addView(actionBtn, btnParams);
        addView(rl, p);
        // Posted so that it runs after layout, when actionBtn has a real height and width; before
        // that both read 0.
        actionBtn.post(new Runnable() {
            @Override
            public void run() {
                ImageView closeImg = new ImageView(activity);
                closeImg.setBackground(createCloseDrawable());
                closeImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                LayoutParams iconP = new LayoutParams(floatViewIconSize, floatViewIconSize);
                if (!isRight) {
                    iconP.addRule(ALIGN_PARENT_RIGHT, TRUE);
                }
                // The bottom margin is the bubble height minus half the icon. For a 120 px bubble
                // and a 60 px icon, the icon's bottom sits 90 px above the parent's bottom.
                iconP.setMargins(0, 0, 0, actionBtn.getHeight() - floatViewIconSize / 2);
                iconP.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                addView(closeImg, iconP);

                // Moves the window down by the space the shrink frees. With height 300, bubble 120
                // and icon 90, y grows by 300 - (120 + 45) = 135 and the height becomes 210.
                lp.y = lp.y + (lp.height - (actionBtn.getHeight() + floatViewIconSize / 2));
                lp.height = actionBtn.getHeight() + floatViewIconSize;
                lp.width = actionBtn.getWidth();
                // The window manager only applies the changed lp when it is passed in again.
                windowManager.updateViewLayout(TipsFloatView.this, lp);
            }
        });
    }


    private void initLp() {
        this.windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        lp = new WindowManager.LayoutParams();
        // An application window type, placed within the activity's own window stack.
        lp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        lp.systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE;
        // With top-left gravity, x and y are plain offsets from the top-left corner of the
        // display.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = x;
        lp.y = y;
        lp.width = width;
        lp.height = height;
        // This replaces the earlier flags value rather than adding to it. Only
        // FLAG_ALT_FOCUSABLE_IM stays set, so the window can take focus and key events.
        lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
    }



    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 30 dp at density 2.75 gives 82.5 + 0.5,
        // which becomes 83.
        return (int) (dpValue * scale + 0.5f);
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes Back, so the key closes the tooltip instead of reaching the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 在这里处理返回按键事件
            dismiss();
            return true; // 返回true表示事件已被处理，否则事件将继续传递到其他视图
        }
        return super.dispatchKeyEvent(event); // 未处理的事件将继续传递到其他视图
    }

    /**
     * 创建关闭按钮的Drawable对象，包括两种状态，按下和未按下。
     * @return 包含关闭按钮状态的StateListDrawable对象
     */
    public StateListDrawable createCloseDrawable() {
        StateListDrawable drawable = new StateListDrawable();

        // A StateListDrawable uses the first state that matches, so the pressed state must come
        // before the empty catch-all.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawable(new CloseShape(Color.GRAY,Color.WHITE)));
        drawable.addState(new int[0],new ShapeDrawable(new CloseShape(Color.BLACK,Color.WHITE)));

        return drawable;
    }

    /**
     * 创建一个以ChatShape气泡为背景的StateListDrawable对象。
     *
     * @param resName 传给ChatShape的资源名称。
     * @return 包含气泡背景的StateListDrawable对象。
     */
    public StateListDrawable createBgDrawable(String resName) {
        StateListDrawable drawable = new StateListDrawable();
       int bubbleW = 20, bubbleH = 20, strokeWidth = 3, rim = 20;
       int strokeColor = Color.BLACK, fillColor = Color.WHITE;
        ChatShape chatShape = new ChatShape(bubbleW,
                bubbleH, strokeWidth, resName, rim, strokeColor, fillColor);
        drawable.addState(new int[0], new ShapeDrawable(chatShape));
        return drawable;
    }

    /**
     * 判断当前是否已经与窗口关联。
     * @return 如果已经与窗口关联，则返回true；否则返回false。
     */
    public boolean isAttached(){
        return isAttached;
    }

    /**
     * 关闭悬浮窗：在视图消息队列中将当前视图从窗口管理器中移除。
     */
    public void dismiss() {
        // Removal is queued so it happens after the current click or key dispatch has finished.
        // The null check covers a view that onDetachedFromWindow has already cleared.
        post(new Runnable() {
            @Override
            public void run() {
                if (windowManager != null) {
                    windowManager.removeView(TipsFloatView.this);
                }
            }
        });
    }

    /**
     * 附加到窗口后，重新布局并刷新。
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the extra layout and redraw happen after attachment has completed.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                postInvalidate();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // This is the same object as lp, not a copy, so any write here also changes the stored
        // parameters.
        WindowManager.LayoutParams layoutParams = lp;
        int x = layoutParams.x;
        int y = layoutParams.y;
        // Each case writes back the x and y read just above, so the update below re-applies the
        // current position after the configuration change.
        switch (newConfig.orientation) {
            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                if (isRight) {
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            // 竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                if (isRight) {
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            default:
                break;
        }
        windowManager.updateViewLayout(TipsFloatView.this, layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理资源
        this.windowManager  = null;
        this.activity = null;
        this.isAttached = false;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Sends clicks to the bubble only, so a tap on the close icon still just dismisses.
        actionBtn.setOnClickListener(l);
    }
}
