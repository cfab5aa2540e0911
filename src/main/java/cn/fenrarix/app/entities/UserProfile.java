/*
 * Holds one user's account data as plain public fields with no logic of its own, so readers and
 * writers set and check them directly; ints start at 0, strings and riskTipsCfg at null.
 */
package cn.fenrarix.app.entities;

import org.json.JSONObject;

/**
 * The logged-in user, as the platform's login reply and the screens fill it.
 */
public class UserProfile {
    public String uid;
    public String userId;
    public String name;
    public String account;
    public String password;
    public String phone;
    public String email;
    public String sign;
    public String timestamp;
    public String oldId;
    public String gameId;
    public String channel;
    public int age;
    public int realNameStatus;
    public int loginRealNameCfg;
    public int chargeLimit;
    public int chargeLimitViewCfg;
    public int isVisiter;
    public int loginType;
    public int userType;
    public JSONObject riskTipsCfg;
}
