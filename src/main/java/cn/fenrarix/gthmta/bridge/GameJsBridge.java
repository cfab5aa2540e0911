/*
 * Exposes native calls to a game page's JavaScript through methods marked @JavascriptInterface,
 * using the activity and handler given at construction. Requests that need the host screen, such
 * as showing login, dialing, reporting login success or closing, become Message objects with a
 * MSG_ code sent to that handler, and they are dropped when the handler is null. The help dialog
 * is posted to the UI thread, and read calls return JSON text straight to the page.
 * updateMemberInfo moves its work to TaskExecutor and edits both the stored UserInfo rows and the
 * shared CbawakenService.userInfo.
 */
package cn.fenrarix.gthmta.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.sdk.SdkFacade;
import cn.fenrarix.sdk.TaskExecutor;
import cn.fenrarix.gthmta.data.db.DbException;
import cn.fenrarix.gthmta.data.db.DbManager;
import cn.fenrarix.app.entities.UserInfo;
import cn.fenrarix.gthmta.ui.dialog.HelpDialog;
import cn.fenrarix.gthmta.util.AccountStore;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJsBridge {
    Activity activity;
    Handler handler;
    /**
     * These values go into Message.what so the receiving handler can tell the requests apart.
     * Where a call has a string argument, it travels in obj.
     */
    public final static int MSG_SHOW_LOGIN = 2;
    public final static int MSG_PHONE_CALL = 3;
    public final static int MSG_LOGIN_SUCCESS = 4;
    public final static int MSG_CLOSE = 5;

    public GameJsBridge(Activity activity, Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }

    public void release(){
    }

    /** 唤起电话本 */
    @JavascriptInterface
    public void PhoneCallTask(String phoneNumber) {
        // Takes a pooled Message and puts the number in obj. When the handler is null nothing is
        // sent, so the call is lost without notice.
        Message msg = Message.obtain();
        msg.obj = phoneNumber;
        msg.what = MSG_PHONE_CALL;
        if (handler != null) handler.sendMessage(msg);
    }


    /** Services bridge func 帮助 */
    @JavascriptInterface
    public void Services() {
        Log.d("naf_sdk", "Services");
        // A page's call arrives on the WebView's JavaBridge thread; the dialog and toasts need the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showServices();
            }
        });
    }

    private void showServices() {
        // Without an initResult there is no help address to check, so only a failure toast is
        // shown.
        if(CbawakenService.initResult == null){
            Toast.makeText(activity,ResourceHelper.getInstance().getStringByName("awaken_string_get_service_failed"),Toast.LENGTH_SHORT).show();
            return;
        }
        String helpUrl = CbawakenService.initResult.getHelpUrl();
        try {
            // The help URL is only tested for being non-empty, and HelpDialog.showHelp is given
            // just the activity. Any exception from the dialog is shown as a toast carrying its
            // message.
            if (!TextUtils.isEmpty(helpUrl)) {
                HelpDialog.showHelp(activity);
            }else{
                Toast.makeText(activity, ResourceHelper.getInstance().getStringByName("awaken_string_get_service_failed"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** close bridge func 关闭窗口 */
    @JavascriptInterface
    public void close() {
        Message msg = Message.obtain();
        msg.what = MSG_CLOSE;
        if (handler != null) handler.sendMessage(msg);
    }

    /**
     * 获取角色信息
     */
    @JavascriptInterface
    public String getRoleInfo() {
        try {
            // Builds JSON from the shared userBean. If that throws JSONException, the page gets
            // "{}" instead of an error.
            String ret = SdkFacade.getInstance().userBean.buildJsonStr();
            Logger.d("android to js func role ===" + ret);
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {

        // Passes false as the flag, where ServiceJsBridge passes true for the same call.
        final String ret = CbawakenService.buildUserInfoJson(activity, false);
        Logger.d("android to js func userInfo ===" + ret);
        return ret;
    }



    /**
     * 切换账号
     */
    @JavascriptInterface
    public void showloginView() {
        if (handler != null) handler.sendEmptyMessage(MSG_SHOW_LOGIN);
    }


    /**
     * 打开第三方应用
     */
    @JavascriptInterface
    public void openThird(String packName, String action) {
        PackageManager packageManager = activity.getPackageManager();
        // Only an installed package with a launch entry gets past this check. For any other
        // package name the call returns without doing anything.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packName);
        if (launchIntent == null) {
            return;
        }
        // Sends the action supplied by the page to that package's launch component. NEW_TASK lets
        // it start in its own task, and a failed start is only printed.
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(launchIntent.getComponent());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 跳转到外部浏览器
     */
    @JavascriptInterface
    public void openOutsideView(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it. When no app can,
        // startActivity throws and the error is only printed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url); // url为你要链接的地址
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 登录成功 */
    @JavascriptInterface
    public void loginSuccess(String gameLoginJson) {
        // Forwards the game's login JSON to the handler in obj without parsing it.
        Message msg = Message.obtain();
        msg.what = MSG_LOGIN_SUCCESS;
        msg.obj = gameLoginJson;
        if (handler != null) handler.sendMessage(msg);
    }


    /** 更新用户信息 */
    @JavascriptInterface
    public void updateMemberInfo(final String obj) {
        // Runs through TaskExecutor rather than on the calling thread because it reads and writes
        // the database. The page gets no result, and errors are only printed.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    Activity lastActivity = ActivityMgr.INSTANCE.getCurrentActivity();
                    if (lastActivity == null) {
                        Logger.d("lastActivity == null");
                        return;
                    }

                    //获取用户列表
                    List<UserInfo> userList = DbManager.getInstance(lastActivity, null).findAll(UserInfo.class);
                    if (userList == null) {
                        Logger.d("修改用户信息失败，userList == null");
                        return;
                    }
                    // Read once before the loop, so rows are still matched against the old id
                    // after the first match changes userInfo.userId.
                    String uid = CbawakenService.userInfo.userId;

                    for (int i = 0; i < userList.size(); i++) {
                        UserInfo info = userList.get(i);
                        //找到是当前用户
                        if (info.getUid().equals(uid)) {
                            // All three keys are read before anything is deleted, so a missing
                            // account, password or userId throws JSONException and leaves the row
                            // untouched. For example, {"account":"a","password":"p"} fails at
                            // userId with no change.
                            JSONObject json = new JSONObject(obj);
                            String account = json.getString("account");
                            String password = json.getString("password");
                            String userId = json.getString("userId");
                            //更新数据库
                            DbManager.getInstance(lastActivity, null).delete(info);
                            //不为游客
                            if (CbawakenService.userInfo.userType == 1){
                                Log.e("TAG", "run: "+info.getName());
                                AccountStore.saveAccount(activity, info.getName(), password);
                            }
                                //更新登录界面用户密码
                                CbawakenService.userInfo.account = account;
                                CbawakenService.userInfo.password = password;
                                CbawakenService.userInfo.userId = userId;
                                info.setName(account);
                                info.setPassword(password);
                                info.setUid(userId);
                                DbManager.getInstance(lastActivity, null).save(info);


                        }
                    }
                } catch (DbException | JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        TaskExecutor.getInstance().execute(run);
    }



    @JavascriptInterface
    public void updateAttentionHavePrizeStatus(int havePrizeStatus) {
    }

    /** 更新实名认证状态 */
    @JavascriptInterface
    public void updaterealNameStatus(int realNameStatus) {
        Logger.d("updaterealNameStatus:===================realNameStatus=="+realNameStatus);
        // When there is no userInfo, the status is dropped.
        if (CbawakenService.userInfo != null){
            CbawakenService.userInfo.realNameStatus = realNameStatus;
        }

    }
    @JavascriptInterface
    public void updateNotice(boolean isSetNoticeBoolean) {
    }
}
