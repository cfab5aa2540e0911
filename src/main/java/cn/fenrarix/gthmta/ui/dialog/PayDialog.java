/*
 * Shows a full-screen payment choice with two pay buttons and a close button, and reports the
 * choice as an int code through PayCallback. The constructor stores the user name and amount.
 * onCreate sets the layout, binds the views, and appends both values to the label text the layout
 * already holds. A click first dismisses the dialog and then passes on the code for the pressed
 * button.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.fenrarix.gthmta.ui.AppComponents;

import com.fenrarix.wfatke.utils.ResourceHelper;

public class PayDialog extends AlertDialog implements View.OnClickListener {

    private Button googleButton;
    private Button gashButton;
    private Button closeButton;
    private TextView userView;
    private TextView amountView;

    private String amount;
    private String userName;
    private Context context;
    PayCallback payCallback;

    public PayDialog(Context context, PayCallback payCallback, String user, String amt) {
        super(context, context.getResources().getIdentifier(
                AppComponents.getInstance()
                        .getStyles().getDialogStyle(),
                "style", context.getPackageName()));
        this.context = context;
        this.payCallback = payCallback;
        this.userName = user;
        this.amount = amt;
    }

    public static void show(Activity activity, PayCallback payCallback, String user, String amt) {
        PayDialog dialog = new PayDialog(activity, payCallback, user, amt);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        //全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // Outside touches do not close the dialog, but cancelable keeps its default of true. Back
        // therefore dismisses it without ever reaching payCallback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void appendInfo() {
        // Appends rather than replaces: a label "User: " with userName abc becomes "User: abc".
        // Each call appends again, which is why it is called only from onCreate.
        String userText = this.userView.getText() + this.userName;
        String amountText = this.amountView.getText() + this.amount;
        this.userView.setText(userText);
        this.amountView.setText(amountText);
    }


    void bindViews() {
        this.googleButton = this.findViewById(ResourceHelper.getInstance().getViewId("btn_pay_google"));
        this.gashButton = this.findViewById(ResourceHelper.getInstance().getViewId("btn_pay_gash"));
        this.closeButton = this.findViewById(ResourceHelper.getInstance().getViewId("bt_pay_close"));
        this.userView = this.findViewById(ResourceHelper.getInstance().getViewId("tv_pay_user"));
        this.amountView = this.findViewById(ResourceHelper.getInstance().getViewId("tv_pay_amount"));

        this.googleButton.setOnClickListener(this);
        this.gashButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so the dialog is already closing when the callback runs, and it
        // closes even when payCallback is null.
        this.dismiss();
        if(payCallback == null) {
            return;
        }

        // A click on any other view sends no code.
        if (v == googleButton) {
            payCallback.onPay(0);
        } else if (v == gashButton) {
            payCallback.onPay(1);
        } else if (v == closeButton) {
            payCallback.onPay(999);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(context.getResources()
                .getIdentifier(
                        AppComponents.getInstance()
                                .getLayouts()
                                .getPayDialogLayout(),
                        "layout", context.getPackageName()));
        bindViews();
        appendInfo();
    }


    public interface PayCallback {
        // type: 0 为Google支付，1 为Gash支付，999 为关闭
        void onPay(int type);
    }
}
