/*
 * Wraps an Android Dialog that shows a subclass-supplied view centred in a full-screen window. All
 * setup happens in the constructor: it picks a theme, builds a RelativeLayout around the content
 * and sizes the window. If the subclass returns 0 as its theme, the theme is a style looked up
 * from the configured style name. The remaining methods forward to the wrapped Dialog, and the
 * setters return this so calls can be chained.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrarix.wfatke.utils.ResourceHelper;

import cn.fenrarix.gthmta.ui.AppComponents;

public abstract class BaseDialog {
    protected Context context;
    private Display display;
    protected Dialog dialog;


    protected abstract int getThemeResId();
    protected abstract View createContentView();

    public BaseDialog(Context context) {
        this.context=context;
        //获取窗体的服务
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display=windowManager.getDefaultDisplay();
        // Zero means the subclass has no theme of its own, so the style named in the app
        // configuration is resolved to a resource id and used instead.
        if(getThemeResId()==0)
        {
            final int styleId= ResourceHelper.getInstance()
                    .getStyleId(AppComponents.getInstance().getConfig().getStyleName());
            dialog=new Dialog(context,styleId);
        }else {

            dialog=new Dialog(context, getThemeResId());
        }

        // Window features must be requested before setContentView below, because Android rejects
        // such requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout layout=new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        // createContentView runs inside this constructor, before any subclass constructor body or
        // field initialiser, so it cannot rely on fields the subclass assigns there.
        layout.addView(createContentView(),rl);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The window fills the screen so the RelativeLayout can centre the content, while the
        // content keeps its wrap_content size.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
    public void dismiss(){
        dialog.dismiss();
    }
    public boolean isShowing(){



        return dialog.isShowing();
    }
    public BaseDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    public BaseDialog setOnDismissListener(DialogInterface.OnDismissListener listener){

        dialog.setOnDismissListener(listener);
        return this;
    }


    public void show(){

        dialog.show();
    }
}
