/*
 * Holds SDK-wide state in static fields and turns the current user, channel, version and init
 * result into one JSON string for web pages. The static fields are written elsewhere and read by
 * the activities in this package: userInfo picks the login page, initResult feeds the pay page's
 * help button, and payListener receives order results. buildUserInfoJson builds four nested
 * objects and calls fillUserFields for the user part. That part stays an empty object while no
 * user is set. The service itself only logs on create and destroy.
 */
package cn.fenrarix.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import cn.fenrarix.thirdlogin.callback.ErrorCallback;
import cn.fenrarix.thirdlogin.callback.TokenCallback;
import cn.fenrarix.thirdlogin.callback.UserInfoCallback;
import cn.fenrarix.app.entities.PlatformInitResult;
import cn.fenrarix.app.entities.RoleData;
import cn.fenrarix.app.entities.UserProfile;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.utils.DeviceInfo;
import com.fenrarix.wfatke.utils.MetaDataUtils;

public class CbawakenService extends Service {

    public static int apiLevel = 1;
    public static String appId;
    public static boolean overseasMode;
    /**
     * Null until set; buildUserInfoJson and PmawakenActivity's Services bridge both check for null
     * before reading it.
     */
    public static PlatformInitResult initResult;
    public static TokenCallback logListener;
    public static UserInfoCallback loginListener;
    /**
     * PmawakenActivity.checkOrderStatus reports through onError, with code 0 for a paid order and
     * 1 for an unpaid one; when this is null the result is dropped.
     */
    public static ErrorCallback payListener;
    public static RoleData orderInfo;
    public static int counter;
    /**
     * Null means no logged-in user: fillUserFields then writes nothing, and LgawakenActivity's
     * default route uses it to choose between the login and register pages.
     */
    public static UserProfile userInfo;
    public static boolean loggedIn;
    public static boolean initialized;

    public CbawakenService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("CbawakenService onCreate");
    }

    @Override
    public void onDestroy() {
        // Passing false drops foreground status but leaves any posted notification in place.
        stopForeground(false);
        Logger.d("CbawakenService onDestroy");
        super.onDestroy();
    }

    /**
     * Builds the user, channel, version and init data as a JSON string; returns "{}" on failure.
     */
    public static String buildUserInfoJson(Context context, boolean useGameId) {
        // Kept as the result when any put below throws, so callers always get parseable JSON.
        String userInfoRet = "{}";

        try {
            ApiClient apiClient = ApiClient.getInstance(context);
            JSONObject userInfoJson = new JSONObject();
            JSONObject fuseInfo = new JSONObject();
            JSONObject direct = new JSONObject();
            JSONObject initData = new JSONObject();
            JSONObject authData = new JSONObject();
            fillUserFields(authData);
            // The pay page's bridge passes true and sends ApiClient.gameId; false sends
            // ApiClient.channelCode under the same "game_id" key.
            if (useGameId) {
                fuseInfo.put("game_id", ApiClient.gameId);
            } else {
                fuseInfo.put("game_id", ApiClient.channelCode);
            }
            direct.put("game_version", MetaDataUtils.getVersionName(context));
            direct.put("platform_version", "2.6");
            apiClient.putGameParams(fuseInfo);
            apiClient.putCommonParams(direct);
            // Without an init result the "hongbao" key is absent rather than zero.
            if (initResult != null) {
                int hb = initResult.getHongbao();
                initData.put("hongbao", hb);
            }
            String country = Locale.getDefault().getCountry();
            initData.put("system_language", DeviceInfo.getLocale());
            initData.put("area_code", country);
            // Sent as true in every case; the overseasMode field is not consulted.
            initData.put("overseas", true);
            // Result shape:
            // {"user_info":{...},"fuse_channel_info":{...},"ext_footer":{...},"init_info":{...}}.
            userInfoJson.put("user_info", authData);
            userInfoJson.put("fuse_channel_info", fuseInfo);
            userInfoJson.put("ext_footer", direct);
            userInfoJson.put("init_info", initData);

            userInfoRet = userInfoJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfoRet;
    }

    /**
     * Copies eleven profile fields, password included. org.json drops a key whose value is null,
     * so unset string fields do not appear at all.
     */
    public static void fillUserFields(JSONObject o) throws JSONException {
        if (userInfo == null) {
            return;
        }
        o.put("user_id", userInfo.userId);
        o.put("name", userInfo.name);
        o.put("phone", userInfo.phone);
        o.put("email", userInfo.email);
        o.put("password", userInfo.password);
        o.put("charge_limit", userInfo.chargeLimit);
        o.put("real_name_status", userInfo.realNameStatus);
        o.put("login_real_name_cfg", userInfo.loginRealNameCfg);
        o.put("charge_limit_view_cfg", userInfo.chargeLimitViewCfg);
        o.put("age", userInfo.age);
        o.put("user_type", userInfo.userType);
    }
}
