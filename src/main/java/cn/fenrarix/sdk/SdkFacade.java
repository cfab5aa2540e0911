/*
 * Singleton entry point that games call: most methods pass straight through to one SdkImpl held as
 * ChannelApi, while a few write shared static state on CbawakenService (appId, counter, apiLevel)
 * or read the logged-in userInfo from it. init() and initApplication() keep the activity and
 * application for the public getter and field. updateUserBean turns a role bean into a flat string
 * map for the float view, and updateFloatView moves its call onto the main thread. setAppId should
 * come before updateUserBean, since the map's channel entry reads CbawakenService.appId at the
 * moment the map is built.
 */
package cn.fenrarix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;

import cn.fenrarix.thirdlogin.callback.ErrorCallback;
import cn.fenrarix.thirdlogin.callback.MessageCallback;
import cn.fenrarix.thirdlogin.callback.StatusCallback;
import cn.fenrarix.thirdlogin.callback.TokenCallback;
import cn.fenrarix.thirdlogin.callback.UserInfoCallback;
import cn.fenrarix.thirdlogin.callback.ExitCallback;
import cn.fenrarix.app.entities.PayInfo;
import cn.fenrarix.app.entities.ServerInfo;

import com.fenrarix.yrfoly.yplcnq.SdkawakenUserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkFacade {

    public Application application;

    /**
     * sdkawakenUserBean value
     */
    public SdkawakenUserBean userBean;

    private Activity activity;

    private ChannelApi channelApi;

    private SdkFacade() {
        channelApi = new SdkImpl();
    }

    private static SdkFacade instance;

    /**
     * Lazily creates the single instance; synchronized so two threads calling it first at the same
     * time still share one SdkFacade and therefore one SdkImpl.
     */
    public static synchronized SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }

        return instance;
    }


    /**
     * build extend parameters
     */
    private Map<String, String> buildRoleParams(SdkawakenUserBean sdkawakenUserBean) {
        // Numbers are turned into strings by appending "", so a role level of 12 becomes "12";
        // String getters go in as they are, null included.
        Map<String, String> extConfig = new HashMap<>();
        extConfig.put("role_id", sdkawakenUserBean.getRoleId());
        extConfig.put("channel", CbawakenService.appId);
        extConfig.put("role_name", sdkawakenUserBean.getRoleName());
        extConfig.put("role_level", sdkawakenUserBean.getRoleLevel() + "");
        extConfig.put("server_id", sdkawakenUserBean.getServerId() + "");
        extConfig.put("server_name", sdkawakenUserBean.getServerName());
        extConfig.put("vip_level", sdkawakenUserBean.getVip() + "");
        extConfig.put("balance",sdkawakenUserBean.getRemainCoinNum()+"");
        extConfig.put("guild_name", sdkawakenUserBean.getPartyName());
        extConfig.put("guild_id", sdkawakenUserBean.getPartyId() + "");
        extConfig.put("fighting", sdkawakenUserBean.getPower() + "");

        HashMap hashMap = sdkawakenUserBean.getSpare();
        if (hashMap != null) {
            // The value is cast to CharSequence, so a non-text transformLevel throws
            // ClassCastException; a non-empty one is copied under transform_level into the same
            // map, so the JSON ends up carrying both keys.
            CharSequence hashTf = (CharSequence) hashMap.get("transformLevel");
            if (!TextUtils.isEmpty(hashTf)) {
                hashMap.put("transform_level", hashMap.get("transformLevel"));
            }
            // The whole spare map, the bean's own keys plus any transform_level, becomes one JSON
            // string under "spare"; without a spare map the key is absent.
            JSONObject jsonObject = new JSONObject(hashMap);
            extConfig.put("spare", jsonObject.toString());
        }

        extConfig.put("fighting", sdkawakenUserBean.getPower() + "");
        return extConfig;
    }

    public void initContext(Context context) {
        channelApi.initContext(context);
    }

    public void submitRoleData(Activity activity, String account, String name, String idNumber, MessageCallback messageCallback) {
        channelApi.submitRoleData(activity,account,name,idNumber,messageCallback);

    }


    public void updateFloatView(final Activity activity,final boolean visible) {
        // setFloatVisible shows or hides a view, so off the main thread the call is posted through
        // the activity's runOnUiThread instead of running directly.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            channelApi.setFloatVisible(activity,visible);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelApi.setFloatVisible(activity, visible);
                }
            });
        }

    }

    public void requestPermissions(int[] requestCodes){
        channelApi.requestPermissions(requestCodes);
    }


    public Activity getActivity(){
        return activity;
    }

    public int getAge() {
        // Returns 0 while no userInfo is stored, for example before login or after exit clears it.
        return CbawakenService.userInfo != null ? CbawakenService.userInfo.age : 0;
    }

    public void init(Activity activity, ServerInfo serverInfo, StatusCallback statusCallback) {
        // Kept so getActivity() can return it; null until init() runs.
        this.activity = activity;
        channelApi.init(activity, serverInfo, statusCallback);
    }

    public boolean isRealNameVerified() {
        // Only realNameStatus 1 counts as verified; any other status, or no userInfo, gives false.
        return CbawakenService.userInfo != null ? CbawakenService.userInfo.realNameStatus == 1 : false;
    }

    public void initApplication(Application application) {
        this.application = application;
        channelApi.initApplication(application);
    }

    public void updateOrientation(Activity activity) {
        // Landscape stores 2; portrait and every other orientation value, including undefined,
        // store 1.
        CbawakenService.apiLevel = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;

    }

    public void setCounter(int counter) {
        CbawakenService.counter = counter;
    }

    public void setAppId(String appId) {
        CbawakenService.appId = appId;
    }

    public void setResultListener(TokenCallback tokenCallback) {
        channelApi.setResultListener(tokenCallback);
    }

    public void setLogEnabled(boolean enabled) {
        channelApi.setLogEnabled(enabled);
    }

    public void pay(final Activity activity, final PayInfo payInfo, final ErrorCallback errorCallback) {
        channelApi.pay(activity,payInfo,errorCallback);
    }

    public void exit(Activity activity, final ExitCallback callback) {
        channelApi.exit(activity, callback);
    }



    public void login(Activity activity, final UserInfoCallback callback) {
        channelApi.login(activity,callback);

    }

    public void resume(final Activity activity, final UserInfoCallback callback) {
        channelApi.resume(activity,callback);

    }

    /**
     * update userbean
     */
    public void updateUserBean(final Activity activity, SdkawakenUserBean sdkawakenUserBean) {
        this.userBean = sdkawakenUserBean;
        // Only data types 3, 4 and 8 push role parameters to the float view; every bean is still
        // kept in userBean, so a type 1 bean is stored but sends nothing.
        int dataType = sdkawakenUserBean.getDataType();
        if (dataType == 3 ||
                dataType == 4 ||
                dataType == 8) {
            if(channelApi != null){
                channelApi.setExtraData(buildRoleParams(sdkawakenUserBean));
            }

        }
    }

    public void uploadAccountTimes(Activity activity, String accountId, String sessionId, long onlineTime, MessageCallback callback) {
        channelApi.uploadAccountTimes(activity,accountId,sessionId,onlineTime,callback);
    }

}
