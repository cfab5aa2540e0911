/*
 * Gives a login page's JavaScript a small set of native calls that act on whatever activity
 * ActivityMgr reports as current, not on one held by the bridge. Closing and account switching go
 * to the BridgeCallback given at construction. User data and real-name status go through the
 * shared CbawakenService state. Every call that needs an activity returns quietly when there is
 * none.
 */
package cn.fenrarix.gthmta.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.gthmta.ui.dialog.BaseHintDialog;
import cn.fenrarix.gthmta.ui.dialog.HelpDialog;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.wfatke.utils.ResourceHelper;

public class LoginJsBridge {


    private BridgeCallback callback;


    public LoginJsBridge(BridgeCallback callback) {
        this.callback = callback;
    }

    public void release(){

    }

    /** 显示帮助弹窗 */
    @JavascriptInterface
    public void Services() {
        // Returns silently when there is no initResult or no current activity, unlike
        // GameJsBridge, which shows a toast. An empty help URL also does nothing.
        if (CbawakenService.initResult == null) return;
        String helpUrl = CbawakenService.initResult.getHelpUrl();
        final Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
        if (activity == null) return;
        try {
            if (!TextUtils.isEmpty(helpUrl)) {
                HelpDialog.showHelp(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity,"call Services error",Toast.LENGTH_SHORT).show();
        }
    }

    /** 关闭 */
    @JavascriptInterface
    public void close() {
        if (callback != null){
            callback.close();
        }
    }

    /** 返回用户信息 */
    @JavascriptInterface
    public String getUserInfo() {
        Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
        // Without a current activity the page gets "{}" instead of user data.
        if (activity == null) return "{}";
        final String ret = CbawakenService.buildUserInfoJson(activity,  false);
        Logger.d("android to js func userInfo ===" + ret);
        return ret;
    }

    /** 切换账号 */
    @JavascriptInterface
    public void showloginView() {
        final Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
        if (activity == null) return;
        // Bridge calls arrive on the WebView's thread; the dialog is made and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BaseHintDialog dialog = new BaseHintDialog(activity);
                dialog.setTitleText(ResourceHelper.getInstance().getStringByName("awaken_string_switching_accounts"));
                dialog.setContentText(ResourceHelper.getInstance().getStringByName("awaken_string_switch_account"));
                dialog.showCancelButton();
                // The first listener only dismisses the dialog. The second also tells the callback
                // to switch account, then broadcasts the action cn.game.change.user so that
                // registered receivers can react.
                dialog.setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onAccountSwitch();
                        Intent i = new Intent();
                        i.setAction("cn.game.change.user");
                        activity.sendBroadcast(i);
                    }
                });
                dialog.show();
            }
        });
    }


    /** 更新实名认证状态 */
    @JavascriptInterface
    public void updaterealNameStatus(int realNameStatus) {
        // Writes straight into the shared CbawakenService.userInfo, which GameJsBridge also
        // updates.
        CbawakenService.userInfo.realNameStatus = realNameStatus;
    }


}
