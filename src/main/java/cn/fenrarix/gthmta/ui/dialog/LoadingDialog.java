/*
 * Shows a modal loading dialog with a message and a frame animation taken from the loading layout.
 * The static show method builds the dialog, sets its text and cancel rules, shows it and then
 * starts the animation. A dismiss listener stops the animation whenever the dialog goes away,
 * however it is closed.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenrarix.gthmta.ui.AppComponents;

import com.fenrarix.wfatke.utils.ResourceHelper;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private AnimationDrawable loadingAnimation;

    LoadingDialog(Context context) {
        super(context);
        // The transparent background leaves only the inflated layout visible, and a dim amount of
        // 0.8 darkens the screen behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.8f);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(ResourceHelper.getInstance().getLayoutId(AppComponents.getInstance().getLayouts().getLoadingLayout()), null);
        this.messageView = contentView.findViewById(ResourceHelper.getInstance().getViewId("tv_loading_message"));
        ImageView imageView = contentView.findViewById(ResourceHelper.getInstance().getViewId("img_loading"));
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        this.loadingAnimation = (AnimationDrawable) imageView.getDrawable();
        setContentView(contentView);
    }

    public static Dialog show(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.stopAnimation();
            }
        });
        dialog.show();

        // Started only after show(), once the dialog is on screen. The isRunning checks make
        // repeated start or stop calls do nothing instead of restarting the animation.
        dialog.startAnimation();
        return dialog;
    }

    void setMessage(String message) {
        messageView.setText(message);
    }

    void startAnimation() {
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    void stopAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }
}
