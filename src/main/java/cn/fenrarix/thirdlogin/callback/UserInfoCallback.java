/*
 * Callback delivering code, uid, timestamp, sign, message, age and status values.
 */
package cn.fenrarix.thirdlogin.callback;

public interface UserInfoCallback {
    void onUserInfo(int code, String uid, String timestamp, String sign,
                    String msg, int age, int realNameStatus, int isVisiter);
}
