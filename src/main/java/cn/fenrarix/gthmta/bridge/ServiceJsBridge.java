/*
 * Backs a customer-service page by giving it the contact and description passed in at
 * construction, the current user's JSON, and a way to open links. The page closes itself through
 * the BridgeCallback.
 */
package cn.fenrarix.gthmta.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.gthmta.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceJsBridge {
    private Context context;

    private String qq;
    private String serviceDesc = "";

    private BridgeCallback callback;

    public ServiceJsBridge(Context context, String qq, String desc, BridgeCallback callback) {
        this.context = context;
        this.qq = qq;
        this.serviceDesc = desc;
        this.callback = callback;
    }

    /** 关闭窗口 */
    @JavascriptInterface
    public boolean close() {
        // Only the first call reaches the callback, which it then drops along with the context.
        // Later calls do nothing but still return true, and any method that uses the context
        // afterward gets null.
        if (callback != null) {
            callback.close();
            callback = null;
            context = null;
        }

        return true;
    }

    /**获取客服信息*/
    @JavascriptInterface
    public String getServiceInfo() {
        JSONObject obj = new JSONObject();

        try {
            // Android's JSONObject drops a key whose value is null, so a null qq or desc leaves
            // that key out. For example, qq "123" with desc "" gives {"qq":"123","desc":""}.
            obj.put("qq", qq);
            obj.put("desc", serviceDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /** 返回用户信息 */
    @JavascriptInterface
    public String getUserInfo() {
        final String ret = CbawakenService.buildUserInfoJson(context, true);
        Logger.d("android to js func userInfo ===" + ret);
        return ret;
    }

    /** 第三方跳转 */
    @JavascriptInterface
    public boolean openThird(String url) {

        try {
            // Any exception while building or starting the view, including there being no app for
            // the URL, is caught, shown as a toast and reported as false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"call openThird fail",Toast.LENGTH_SHORT).show();
        }
        return false;
    }

}
