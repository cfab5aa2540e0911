/*
 * Models a logged-in account. parse turns a server JSON string into an instance, filling missing
 * keys with defaults and choosing loginType from either the caller's type or the visitor flag.
 * Fields marked @Column map to columns of the user table named in @DbTable. oldId, account,
 * isRegister and the real-name, charge, risk-tip and GM fields carry no @Column. The TYPE
 * constants are the shared codes for loginType and registerType.
 */
package cn.fenrarix.app.entities;

import cn.fenrarix.gthmta.data.db.annotation.Column;
import cn.fenrarix.gthmta.data.db.annotation.DbTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unique index covers uid and name together, so the same pair cannot be stored twice, though
 * one uid with two names could be. uid is the column marked as id.
 */
@DbTable(name = "user", onCreated = "CREATE UNIQUE INDEX user_index ON user(uid,name)")
public class UserInfo {
    // 游客数据类型
    public static final int TYPE_1 = 1;
    // 用户名登录数据类型
    public static final int TYPE_2 = 2;
    // 手机号登录
    public static final int TYPE_3 = 3;
    // 邮箱登陆数据
    public static final int TYPE_4 = 4;
    // 同一用户旧信息
    private String oldId;

    // 手机号码
    @Column(name = "phone")
    private String phone;
    // 邮箱地址
    @Column(name = "email")
    private String email;
    // 账号
    private String account;

    // 内部id
    @Column(isId= true, name = "uid")
    private String uid;
    // 时间戳
    @Column(name = "timestamp")
    private String timestamp;
    // 签名
    @Column(name = "sign")
    private String sign;

    // 用户名
    @Column(name = "name")
    private String name;
    // 密码
    @Column(name = "password")
    private String password;

    // 判断是否为游客
    @Column(name = "is_visiter")
    private int isVisiter;
    // 判断是用户类型 TYPE_1 游客 TYPE_2 用户名登录 TYPE_3 手机登录 TYPE_4 邮箱登陆
    @Column(name = "login_type")
    private int loginType = TYPE_1;
    // 判断注册类型 TYPE_1 游客  TYPE_3 手机号注册  TYPE_2 普通注册
    @Column(name = "register_type")
    private int registerType = TYPE_1;
    //  第一次登陆成功后认为注册成功 0 为未成功 1成功
    private int isRegister = 0;

    // 实名认证字段
    private int realNameStatus;
    // 是否需要实名认证 0:不需要 1:需要
    private int loginRealNameCfg;
    // 未成年充值限制,显示在充值界面,累计限制额度
    private int chargeLimit;
    // 是否显示累计，0:不显示,1:显示
    private int chargeLimitViewCfg;
    // 风险提示配置
    private JSONObject riskTipsCfg;
    // GM 地址
    private String gmUrl;
    // 年龄
    @Column(name = "age")
    private int age;

    /**
     * Leaves loginType and registerType at TYPE_1 and age at 0; only parse gives age its default
     * of 18.
     */
    public UserInfo() {
    }

    /**
     * Password comes first, then name. Swapping the arguments still compiles but stores each value
     * in the wrong field.
     */
    public UserInfo(String password, String name) {
        this.password = password;
        this.name = name;
    }

    /**
     * Returns null instead of throwing when str is not a JSON object or a present key has the
     * wrong type, so callers must check for null.
     */
    public static UserInfo parse(int i, String str){
        UserInfo info = new UserInfo();
        try {
            JSONObject obj = new JSONObject(str);
            // optString supplies "" for a missing key and turns non-string values into text, so a
            // numeric user_id 42 becomes "42".
            info.uid = obj.optString("user_id", "");
            info.oldId = obj.optString("old_id", "");
            info.timestamp = obj.optString("timestamp", "");
            info.sign = obj.optString("sign", "");

            info.name = obj.optString("name", "");
            info.password = obj.optString("password", "");
            info.phone = obj.optString("phone", "");
            info.email = obj.optString("email", "");
            //实名认证相关
            info.realNameStatus = obj.optInt("real_name_status", 0);
            // optInt yields 0 for missing keys, so absent settings read as no real-name check
            // needed and no cumulative limit shown.
            info.chargeLimit = obj.optInt("charge_limit", 0);
            info.loginRealNameCfg = obj.optInt("login_real_name_cfg", 0);
            info.chargeLimitViewCfg = obj.optInt("charge_limit_view_cfg", 0);
            info.gmUrl = obj.optString("gm_url", "");
            info.age = obj.optInt("age", 18);//默认成年


            // 是否注册
            info.isRegister = obj.optInt("is_register", 0);

            // 是否是渠道登陆的游客
            info.isVisiter = obj.optInt("isauto", 0);
            // 判断登陆类型
            // 传入类型大于2时直接使用传入值
            if (i > 2) {
                // For example, i = 3 stores 3 and i = 7 stores 7 unchanged. With i = 2 or below,
                // the type comes from isauto instead: isauto 1 gives TYPE_1, and a missing or 0
                // isauto gives TYPE_2, even when i is 1.
                info.loginType = i;
            } else {
                // 游客返回1，否则返回2
                info.loginType = info.isVisiter != 0 ? TYPE_1 : TYPE_2;
            }
            // 风险提示
            if(obj.has("risk_tips_cfg")) {
                // If the key is present but not an object, this throws and the whole parse returns
                // null. When the key is absent, riskTipsCfg stays null.
                info.riskTipsCfg = obj.getJSONObject("risk_tips_cfg");
            }
            return info;
        } catch (JSONException e) {
            // Falls through to return null, discarding the partly filled object.
            e.printStackTrace();
        }
        return null;
    }


    public int getAge() {
        return age;
    }

    public void setLoginRealNameCfg(int loginRealNameCfg) {
        this.loginRealNameCfg = loginRealNameCfg;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsVisiter() {
        return isVisiter;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public String getName() {
        return name;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRiskTipsCfg(JSONObject riskTipsCfg) {
        this.riskTipsCfg = riskTipsCfg;
    }

    public String getAccount() {
        return account;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOldId() {
        return oldId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPassword() {
        return password;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public JSONObject getRiskTipsCfg() {
        return riskTipsCfg;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Only the exact value 1 counts. isRegister is set only by parse, so objects built by the
     * constructors report false.
     */
    public boolean isRegistered() {
        return isRegister == 1;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
        this.chargeLimitViewCfg = chargeLimitViewCfg;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGmUrl(String gmUrl) {
        this.gmUrl = gmUrl;
    }

    public void setIsVisiter(int isVisiter) {
        this.isVisiter = isVisiter;
    }
}
