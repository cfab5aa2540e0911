/*
 * Base for popup windows that put the content view from getBottomView into a CommonBasePopupWindow
 * and run enter and exit animations on the view from getTopView. The constructor calls init, which
 * builds the popup, wires an optional mask view that dismisses on click, and asks the subclass
 * factories for the four animations. The show methods centre the popup, then start the show
 * animation, with a view Animation taking precedence over an Animator, and optionally focus an
 * input view. dismiss runs whichever exit animation exists and closes the popup from its end
 * callback, using isDismissing to ignore repeat calls meanwhile; dismissImmediately closes without
 * waiting.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import cn.fenrarix.gthmta.util.KeyboardUtils;

import java.lang.reflect.Field;

public abstract class BasePopupWindow implements ViewProvider {
    private static final String TAG = "BasePopupWindow";

    protected View backgroundView;
    protected CommonBasePopupWindow popupWindow;
    private View contentView;
    private Activity activity;
    protected View maskView;
    private Animation showAnimation;
    private Animator showAnimator;
    private Animation dismissAnimation;
    private Animator dismissAnimator;
    private boolean needsInputFocus = false;
    /**
     * Set when an exit animation starts and cleared by its listener or by dismissImmediately;
     * while it is true, dismiss does nothing, so a second tap during the exit does not restart it.
     */
    private boolean isDismissing = false;
    private boolean dismissible = true;
    private DismissListener dismissListener;
    public PositionListener itemListener;

    /**
     * Added to the dismiss Animator each time dismiss starts it; both end and cancel clear
     * isDismissing, and end also closes the popup.
     */
    private Animator.AnimatorListener dismissAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            popupWindow.dismiss();
            isDismissing = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isDismissing = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    /**
     * Attached to the dismiss Animation by dismiss; new Handler() binds to the looper of the
     * thread running this callback, and isDismissing is cleared at once rather than when the
     * posted dismissal runs.
     */
    private Animation.AnimationListener dismissAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //动画结束后通过Handler延后dismiss
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            });
            isDismissing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * this view will get the focus
     */
    public View getFocusView() {
        // Returning null by default means showInternal requests no focus and no keyboard unless a
        // subclass overrides this.
        return null;
    }

    public void onFocusChanged(boolean hasFocus) {
    }

    public void setOnItemClickListener(PositionListener itemClickListener) {
        this.itemListener = itemClickListener;
    }

    /**
     * Stores the flag read by showInternal and switches the soft input mode right away: resize
     * when input is needed, otherwise leave the layout as it is.
     */
    public void setNeedsInputFocus(boolean needsFocus) {
        this.needsInputFocus = needsFocus;
        if (needsFocus) {
            setInputMode(true);
        } else {
            setInputMode(false);
        }
    }

    public BasePopupWindow(Activity activity) {
        init(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity activity, int width, int height) {
        init(activity, width, height);
    }

    /**
     * getBottomView, getTopView, createMaskView and the animation factories are called from here,
     * inside the constructor, before subclass field initialisers run. getBottomView must return a
     * view, because its result is used at once.
     */
    private void init(Activity activity, int width, int height) {
        this.activity = activity;
        //创建PopupWindow，并获取contentView
        contentView = getBottomView();
        contentView.setFocusableInTouchMode(true);
        popupWindow = new CommonBasePopupWindow(contentView, width, height);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置PopupWindow可以获得焦点:
        popupWindow.setFocusable(true);
        //允许外部触摸
        popupWindow.setOutsideTouchable(true);

        backgroundView = getTopView();
        //创建maskView
        maskView=createMaskView();
        if(maskView!=null){
            //为maskView添加监听
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            //防止top的View被点击导致隐藏
            if(backgroundView!=null){
                backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        //创建动画
        showAnimation = createShowAnimation();
        // The animation factories run after backgroundView is assigned, so createShowAnimator can
        // build on createEnterAnimatorSet, which targets that view.
        showAnimator = createShowAnimator();
        dismissAnimation = createDismissAnimation();
        dismissAnimator = createDismissAnimator();
    }

    //通过反射设置PopupWindow的mLayoutInScreen
    private void updateLayoutInScreen(boolean isUpdate) {
        // On versions below Lollipop this does nothing; a missing or inaccessible field is printed
        // and ignored, leaving the popup's setting unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // getDeclaredField sees only fields declared by the exact class named, so it must
                // name PopupWindow rather than the runtime subclass of popupWindow.
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(popupWindow, isUpdate);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses what to centre over: the anchor when target is 0, the activity view with id target
     * when anchor is null, and the activity's content view when both are absent. Example: show()
     * passes (0, null), so the popup is centred over android.R.id.content.
     */
    private void showInternal(int target, View anchor) throws Exception {
        if (target == 0 && anchor != null) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER,0,0);
        }
        if (target != 0 && anchor == null) {
            // If the activity has no view with this id, showAtLocation receives null and the
            // resulting exception reaches the caller, which logs it.
            popupWindow.showAtLocation((View) activity.findViewById(target), Gravity.CENTER,0,0);
        }
        if (target == 0 && anchor == null) {
            popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER,0,0);
        }
        // clearAnimation first stops whatever animation the top view is still running; the
        // Animator is started only when no Animation is set.
        if (showAnimation != null && backgroundView != null) {
            backgroundView.clearAnimation();
            backgroundView.startAnimation(showAnimation);
        }
        if(showAnimation==null && showAnimator!=null && backgroundView!=null){
            showAnimator.start();
        }
        // Runs after the window is shown so the focus view can take focus; 150 is passed to
        // KeyboardUtils as the delay argument.
        if (needsInputFocus) {
            if (getFocusView() != null) {
                getFocusView().requestFocus();
                KeyboardUtils.showSoftInputDelayed(getFocusView(), 150);
            }
        }
    }

    /**
     * Returns null for id 0. Inflating with a null parent drops the root's layout params, so the
     * popup size decides how the view is laid out.
     */
    public View inflateLayout(@LayoutRes int id) {
        View v =null;
        if(id!=0){
            LayoutInflater inflate = LayoutInflater.from(activity);
            v = inflate.inflate(id, null);
        }
        return v;

    }

    protected View findViewById(int id) {
        // Searches only inside the content view, and returns null for id 0 or while contentView is
        // still unset.
        if (contentView != null && id != 0)
            return contentView.findViewById(id);
        return null;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Dismiss the popup window.
     */
    public void dismiss() {
        // Picks the exit path in the same order as showing: a view Animation on the top view
        // first, then an Animator, else an immediate close. Example: with only a dismiss Animator,
        // the first call starts it and sets isDismissing, a second tap before it ends does
        // nothing, and the end callback closes the popup.
        try {
            if (dismissAnimation != null && backgroundView != null) {
                if (!isDismissing) {
                    dismissAnimation.setAnimationListener(dismissAnimationListener);
                    backgroundView.clearAnimation();
                    backgroundView.startAnimation(dismissAnimation);
                    isDismissing = true;
                }
            } else if (dismissAnimator != null) {
                if (!isDismissing) {
                    // Removing before adding keeps a single copy of the listener on the Animator,
                    // so repeated dismissals do not stack end callbacks.
                    dismissAnimator.removeListener(dismissAnimatorListener);
                    dismissAnimator.addListener(dismissAnimatorListener);
                    dismissAnimator.start();
                    isDismissing = true;
                }
            } else {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            // Any exception is only logged, so callers never see a failure from dismissing.
            Log.d(TAG, "dismiss error");
        }
    }

    public void dismissImmediately() {
        try {
            if (dismissAnimation != null && backgroundView != null) {
                backgroundView.clearAnimation();
            }
            if (dismissAnimator != null) {
                // Removes every listener on the Animator, not only dismissAnimatorListener, so its
                // end callback cannot close the popup again; dismiss adds its own listener back on
                // the next animated exit.
                dismissAnimator.removeAllListeners();
            }
            // The dismiss animator's end listener is gone, so the flag it would clear is cleared here.
            isDismissing = false;
            popupWindow.dismiss();
        } catch (Exception e) {
            Log.d(TAG, "dismiss error");
        }
    }

    public void setInputMode(boolean isInput) {
        if (isInput) {
            // ADJUST_RESIZE shrinks the popup window to make room for the keyboard, while
            // ADJUST_NOTHING leaves it in place, where the keyboard may cover it.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * true时设置背景；false时移除背景，并让内容view拦截所有按键
     */
    
    public void setBackgroundEnabled(boolean enable) {
        // Passing true later restores a background but leaves the key listener set by a previous
        // false call in place.
        if (enable) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        } else {
            popupWindow.setFocusable(true);
            getContentView().setFocusableInTouchMode(true);
            // Returning true consumes every key event reaching the content view, back included.
            getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            popupWindow.setBackgroundDrawable(null);
        }
    }

    /**
     * true时设置触摸拦截器，拦截ACTION_SCROLL事件
     */
    protected void setTouchInterceptorEnabled(boolean enable) {
        // Returning true marks ACTION_SCROLL as handled, so the popup does not dispatch it, and
        // every other event passes through. Passing false leaves any interceptor set earlier
        // installed.
        if (enable) {
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_SCROLL);
                }
            });
        }
    }

    /**
     * 创建显示动画
     */
    protected abstract Animation createShowAnimation();

    /**
     * Returns an empty set when backgroundView is null. Otherwise the top view slides up from 250
     * px below its place over 400 ms while fading from 0.4 to full opacity over 375 ms, so the
     * fade ends 25 ms before the slide.
     */
    protected AnimatorSet createEnterAnimatorSet() {
        AnimatorSet set = new AnimatorSet();

        if (backgroundView != null) {
            set.playTogether(
                    ObjectAnimator.ofFloat(backgroundView, "translationY", 250, 0).setDuration(400),
                    ObjectAnimator.ofFloat(backgroundView, "alpha", 0.4f, 1).setDuration(375)
            );
        }
        return set;
    }

    /**
     * 创建遮罩View，点击后关闭窗口
     */
    public abstract View createMaskView();

    protected Animator createShowAnimator() {
        return null;
    }

    /**
     * 创建消失动画
     */
    protected Animation createDismissAnimation() {
        return null;
    }

    protected Animator createDismissAnimator() {
        return null;
    }

    public interface DismissListener {
        void onDismiss();
    }
    /**
     * item Listener
     */
    public interface PositionListener {
        void onPositionClick(View view, int position);
    }


    public Animation getShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(Animation showAnimation) {
        // The current Animation is cancelled even when the argument is null; a null argument keeps
        // the old reference, so the next show still starts it.
        if (this.showAnimation != null && backgroundView != null) {
            backgroundView.clearAnimation();
            this.showAnimation.cancel();
        }
        if (showAnimation != null && showAnimation != this.showAnimation) {
            this.showAnimation = showAnimation;
        }
        
    }

    public Animator getShowAnimator() {
         return showAnimator;
    }

    public void setShowAnimator(Animator animation) {
        // Cancels the running Animator first; a null argument keeps the old reference for the next
        // show.
        if (this.showAnimator != null) {
            this.showAnimator.cancel();
        }
        if (animation != null && animation != this.showAnimator) {
            this.showAnimator = animation;
        }
      
    }

    public Animation getDismissAnimation() {
        return dismissAnimation;
    }

    public void setDismissAnimation(Animation dismissAnimation) {

        // Same rules as setShowAnimation; the new Animation gets dismissAnimationListener only
        // when dismiss next starts it.
        if (this.dismissAnimation != null && backgroundView != null) {
            backgroundView.clearAnimation();
            this.dismissAnimation.cancel();
        }

        if (dismissAnimation != null && dismissAnimation != this.dismissAnimation) {
            this.dismissAnimation = dismissAnimation;
        }
        
    }

    public Animator getDismissAnimator() {
        return dismissAnimator;
    }

    public void setDismissAnimator(Animator dismissAnimator) {
        // The replacement Animator gets dismissAnimatorListener only when dismiss next starts it;
        // a null argument keeps the old one.
        if (this.dismissAnimator != null) {
            this.dismissAnimator.cancel();
        }
        if (dismissAnimator != null && dismissAnimator != this.dismissAnimator) {
            this.dismissAnimator = dismissAnimator;
        }
       
    }

    /**
     * 设置PopupWindow的mLayoutInScreen
     */
    public void setLayoutInScreen(boolean fullscreen) {
        updateLayoutInScreen(fullscreen);
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public Context getContext() {
        return activity;
    }

    public void setAnimationStyle(int animationStyle) {
        // Only positive resource ids are applied; 0 or a negative value keeps the popup's current
        // style.
        if (animationStyle > 0) popupWindow.setAnimationStyle(animationStyle);
        
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;

        if (dismissListener != null) {
            // Fires when the popup window itself closes, which for animated exits is after the
            // exit animation has ended.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissListener.onDismiss();
                }
            });
        }
    }


    protected void setOnClickListeners(View.OnClickListener listener, View... views) {
        // Null views and a null listener are skipped, so optional views can be passed straight
        // from findViewById.
        for (View view : views) {
            if (view != null) {
                if(listener != null){
                    view.setOnClickListener(listener);
                }
            }
        }
    }


    protected Animation createScaleInAnimation() {
        // Grows from zero to full size around the view's centre (pivots 0.5 relative to itself)
        // over 300 ms, accelerating; fill-after keeps the final scale once it ends.
        Animation enter = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        enter.setDuration(300);
        enter.setInterpolator(new AccelerateInterpolator());
        enter.setFillEnabled(true);
        enter.setFillAfter(true);
        return enter;
    }

    protected Animation createCustomScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        // Uses the same duration and fill as createScaleInAnimation, but with the caller's scales
        // and pivots and the default interpolator.
        Animation enter = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue,
                pivotYType, pivotYValue);
        enter.setDuration(300);
        enter.setFillEnabled(true);
        enter.setFillAfter(true);
        return enter;
    }

    protected Animation createTranslateAnimation(int fromY, int toY, int ms) {
        // Moves only vertically, from fromY to toY pixels over ms milliseconds. Example: (500, 0,
        // 300) slides the view up from 500 px below its place in 300 ms.
        Animation enter = new TranslateAnimation(0, 0, fromY, toY);
        enter.setDuration(ms);
        enter.setFillEnabled(true);
        enter.setFillAfter(true);
        return enter;
    }

    protected Animation createFadeInAnimation() {
        // Fades from transparent to opaque over 300 ms and stays opaque afterwards.
        Animation enter = new AlphaAnimation(0f, 1f);
        enter.setDuration(300);
        enter.setInterpolator(new AccelerateInterpolator());
        enter.setFillEnabled(true);
        enter.setFillAfter(true);
        return enter;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        return contentView;
    }

    public void showAsDropDown(View anchor) {
        showAsDropDownWithOffset(anchor, 0, 0);
    }

    public void showAsDropDownWithOffset(View anchor,int xOffset,int yOffset) {
        // Unlike show, showInParent and showAtView, this path runs no show animation and requests
        // no focus; failures are printed, not thrown.
        try {
            if (popupWindow != null) {
                // The offsets are applied only above API 23 (M); on M and below they are ignored.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    popupWindow.showAsDropDown(anchor,xOffset,yOffset);
                }else {
                    popupWindow.showAsDropDown(anchor);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the popup over the activity's content view; any failure is logged instead of thrown.
     */
    public void show() {
        try {
            showInternal(0, null);
        } catch (Exception e) {
            Log.e(TAG, "awaken_float_view_icon_default error");
            e.printStackTrace();
        }

    }

    /**
     * id names a view in the activity to centre over; 0 behaves like show().
     */
    public void showInParent(int id) {
        try {
            showInternal(id, null);
        } catch (Exception e) {
            Log.e(TAG, "awaken_float_view_icon_default error");
            e.printStackTrace();
        }
    }

    /**
     * Centres the popup over the given view; null behaves like show().
     */
    public void showAtView(View view) {
        try {
            showInternal(0, view);
        } catch (Exception e) {
            Log.e(TAG, "awaken_float_view_icon_default error");
            e.printStackTrace();
        }
    }

    /**
     * Reads the top edge of the window's visible display frame in pixels, which equals the status
     * bar height only while that bar sits above the window.
     */
    public int getStatusBarHeight(Activity activity){
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }


}
