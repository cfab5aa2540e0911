/*
 * Declares the contract a channel SDK facade offers a game: context and application setup,
 * initialisation, login and resume, role and play-time reporting, floating-view control, payment,
 * logging and extra data, permission status and exit. Every method returns void, so each outcome
 * comes back only through the callback argument.
 */
package cn.fenrarix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.fenrarix.thirdlogin.callback.ErrorCallback;
import cn.fenrarix.thirdlogin.callback.MessageCallback;
import cn.fenrarix.thirdlogin.callback.StatusCallback;
import cn.fenrarix.thirdlogin.callback.TokenCallback;
import cn.fenrarix.thirdlogin.callback.UserInfoCallback;
import cn.fenrarix.thirdlogin.callback.ExitCallback;
import cn.fenrarix.app.entities.PayInfo;
import cn.fenrarix.app.entities.ServerInfo;

import java.util.Map;

public interface ChannelApi {

    void initContext(Context context);

    void initApplication(Application application);

    /**
     * The status callback is the only way to learn whether initialisation succeeded.
     */
    void init(Activity activity, ServerInfo info, StatusCallback callback);

    void login(Activity activity, UserInfoCallback callback);

    void resume(Activity activity, UserInfoCallback callback);

    void submitRoleData(Activity activity, String userId, String roleId,
                        String count, MessageCallback callback);

    void setFloatVisible(Activity activity, boolean visible);

    void uploadAccountTimes(Activity activity, String userId, String roleId, long count,
                            MessageCallback callback);

    /**
     * The ErrorCallback receives the payment outcome as a code and message.
     */
    void pay(Activity activity, PayInfo payInfo, ErrorCallback callback);

    void setLogEnabled(boolean enabled);

    void setExtraData(Map<String, String> map);

    void setResultListener(TokenCallback callback);

    /**
     * Takes permission status codes as a plain int array rather than permission names.
     */
    void requestPermissions(int[] status);

    void exit(Activity activity, ExitCallback callback);
}
