/*
 * Builds the encrypted request URLs the SDK sends to its server, and records the outcome of a
 * login. Each build method fills a JSONObject with its own fields and adds the shared device and
 * game fields through putCommonParams. buildUrl then encrypts the JSON with a key derived from the
 * current second and appends ct, ac, p and ts as query parameters to a base URL from ServerConfig;
 * decryptResponse reverses this for replies. buildInitUrl sets the static packageId, gameId and
 * channelCode that later requests and login records read, so it has to run first. Device values
 * are cached in AccountStore, and the device id is also kept in an encoded file under the app's
 * external files directory.
 */
package cn.fenrarix.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.fenrarix.app.entities.PlatformInitResult;
import cn.fenrarix.app.entities.UserInfo;
import cn.fenrarix.app.entities.UserProfile;
import cn.fenrarix.gthmta.data.db.DbException;
import cn.fenrarix.gthmta.data.db.DbManager;
import cn.fenrarix.gthmta.util.AccountStore;
import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.CipherUtil;
import cn.fenrarix.gthmta.util.CommonUtils;
import cn.fenrarix.gthmta.util.DeviceUtils;
import cn.fenrarix.gthmta.util.FileUtil;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.yrfoly.yplcnq.SdkawakenReport;
import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.fusion.channel.PrefsReader;
import com.fenrarix.wfatke.primary.PolymerParams;
import com.fenrarix.wfatke.utils.DeviceInfo;
import com.fenrarix.wfatke.utils.DeviceDetails;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.HashUtils;
import com.fenrarix.wfatke.utils.MetaDataUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

  /**
   * Shared instance created by getInstance; it keeps the context it was first built with.
   */
  private static ApiClient instance;

  public static String packageId = "";
  public static String gameId = "";

  /**
   * Context used for preference lookups, device queries and file paths; only the constructor sets
   * it.
   */
  protected Context appContext;
  public static String channelCode = "";
  protected static String gameName;

  protected ApiClient(Context context) {

    this.appContext = context;

  }

  /**
   * Writes the device id to UTMA.DAT through writeToFile, so that readExternalUtma finds it before
   * AccountStore on later lookups. Nothing is written when external storage is not mounted or
   * FileUtil.createFile returns null.
   */
  private void saveDeviceCache(Context context, String deviceId) {

    String state = Environment.getExternalStorageState();

    if (!state.equals(Environment.MEDIA_MOUNTED)) {
      return;
    }

    String filePath = context.getExternalFilesDir(null) + "/UTMA.DAT";
    File lockfile = null;
    lockfile = FileUtil.createFile(filePath);

    if (null == lockfile) {
      return;
    }

    File dirFile = lockfile.getParentFile();

    if (null == dirFile) {
      return;
    }

    // The folder must exist before writeToFile opens the file, otherwise the FileWriter fails and
    // writeToFile returns false.
    if (!dirFile.exists()) {
      dirFile.mkdirs();
    }

    writeToFile(deviceId, filePath);
  }

  /**
   * Creates the singleton lazily; the context passed on later calls is ignored, so only the first
   * caller's context is used.
   */
  public static ApiClient getInstance(Context context) {
    if (instance == null) {
      instance = new ApiClient(context);
    }
    return instance;
  }

  /**
   * Returns a device attribute by name, computing and caching it on the first miss. For "device"
   * the external file is checked before AccountStore. An unknown name keeps whatever AccountStore
   * returned and writes it back unchanged.
   */
  private String getDeviceValue(String typeName) {

    if (typeName.equals("device")) {
      String device = readExternalUtma(appContext);
      if (!TextUtils.isEmpty(device)) {
        return device;
      }
    }

    String temp = AccountStore.getString(appContext, typeName);

    if (!TextUtils.isEmpty(temp)) {
      return temp;
    }

    // the IMEI is only requested here; it is never cached from this call
    if (typeName.equals("imei")) {
      DeviceUtils.saveImeiAsync(appContext);
      return "";
    } else if (typeName.equals("mac")) {
      // MAC is always reported as an empty string.
      temp = "";
    } else if (typeName.equals("device")) {

      // A freshly computed device id is cached and also written to the external file, so the file
      // lookup above succeeds on later calls while storage stays mounted.
      temp = DeviceUtils.getDeviceId(appContext);
      saveDeviceCache(appContext, temp);
    } else if (typeName.equals("screen")) {
      temp = DeviceUtils.getScreenResolution(appContext);
    } else if (typeName.equals("model")) {

      temp = Build.MODEL;
      // Long model names are cut down: a 25-character model becomes its first 19 characters, while
      // one of exactly 20 characters is kept whole.
      if (temp != null && temp.length() > 20) {
        temp = temp.substring(0, 19);
      }
    }

    AccountStore.putString(appContext, typeName, temp);

    return temp;
  }

  /**
   * True while a network is connected or connecting; false when there is no active network.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkinfo = manager.getActiveNetworkInfo();
    return networkinfo != null && networkinfo.isConnectedOrConnecting();
  }

  /**
   * Rewrites the stored account list with userInfo first. Stored records with the same name are
   * dropped, so each name appears once. If findAll returns null, only userInfo is saved.
   */
  private void saveAccountRecord(Activity activity, final UserInfo userInfo) {
    List<UserInfo> temp;

    try {
      temp = DbManager.getInstance(activity, null).findAll(UserInfo.class);

      if (temp == null) {

        DbManager.getInstance(activity, null).save(userInfo);
      } else {
        // the current account goes first, then the other stored accounts
        DbManager.getInstance(activity, null).deleteAll(UserInfo.class);
        DbManager.getInstance(activity, null).save(userInfo);

        for (int i = 0; i < temp.size(); i++) {
          if (!userInfo.getName().equals(temp.get(i).getName())) {
            DbManager.getInstance(activity, null).save(temp.get(i));
          }
        }
      }
    } catch (DbException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Builds the real-name verification URL; returns "" if a JSON put fails.
   */
  public String buildRealNameUrl(int pos, String userId, String realName, String idNumber, String is_cp) {
    JSONObject data = new JSONObject();
    try {
      data.put("user_id", userId);
      data.put("real_name", realName);
      data.put("id_number", idNumber);
      data.put("pos", pos);
      data.put("is_cp", is_cp);
      putCommonParams(data);

      String url = buildUrl(data.toString(), "user", "real_name", false);
      Logger.debug("add real name url: " + url);
      return url;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Parses the login response, stores the account, publishes it as CbawakenService.userInfo and
   * sends analytics events. A null result does nothing. The uid fills both uid and userId of the
   * profile.
   */
  public void reportLoginResult(final int type, final int action, final String result) {

    FLogger.d("查看数据type:" + type + "  loginType:" + action);

    if (result != null) {
      UserInfo userInfo = UserInfo.parse(action, result);
      if (type != 2) {
        userInfo.isRegistered();
      }

      Activity activity = ActivityMgr.INSTANCE.getCurrentActivity();
      // Nothing is stored when no activity is current or when the parsed name is the literal text
      // "null".
      if (activity != null && !"null".equals(userInfo.getName())) {

        saveAccountRecord(activity, userInfo);
      }

      UserProfile u = new UserProfile();
      u.phone = userInfo.getPhone();
      u.email = userInfo.getEmail();
      u.uid = userInfo.getUid();
      u.userId = userInfo.getUid();
      u.sign = userInfo.getSign();
      u.timestamp = userInfo.getTimestamp();
      u.oldId = userInfo.getOldId();
      u.name = userInfo.getName();
      u.password = userInfo.getPassword();
      u.chargeLimit = userInfo.getChargeLimit();
      u.realNameStatus = userInfo.getRealNameStatus();
      u.loginRealNameCfg = userInfo.getLoginRealNameCfg();
      u.riskTipsCfg = userInfo.getRiskTipsCfg();
      u.chargeLimitViewCfg = userInfo.getChargeLimitViewCfg();
      u.age = userInfo.getAge();
      // These static values come from buildInitUrl and stay empty until it has run.
      u.gameId = gameId;
      u.channel = channelCode;
      u.isVisiter = userInfo.getIsVisiter();
      u.loginType = userInfo.getLoginType();

      CbawakenService.userInfo = u;

      final Map<String, String> info = new HashMap<>();
      info.put("user_id", userInfo.getUid());

      // login types: 1 visitor, 2 account, 3 Google, 4 Facebook
      if (type == 2 || userInfo.isRegistered()) {

        boolean isReport = false;
        switch (userInfo.getLoginType()) {
          case 1:
            SdkawakenReport.getInstance()
                .report("sign_up_visitor", info);
            isReport = true;
            break;
          case 2:
            SdkawakenReport.getInstance()
                .report("sign_up_account", info);
            isReport = true;
            break;
          case 3:
            SdkawakenReport.getInstance()
                .report("sign_up_google", info);
            isReport = true;
            break;
          case 4:
            SdkawakenReport.getInstance()
                .report("sign_up_facebook", info);
            isReport = true;
            break;
        }
        if (isReport) {
          SdkawakenReport.getInstance()
              .report("sign_up", info);
        }
      }

      // Every parsed login sends one typed login event; an unknown login type sends none.
      switch (userInfo.getLoginType()) {
        case 1:
          SdkawakenReport.getInstance()
              .report("login_visitor", info);
          break;
        case 2:
          SdkawakenReport.getInstance()
              .report("login_account", info);
          break;
        case 3:
          SdkawakenReport.getInstance()
              .report("login_google", info);
          break;
        case 4:
          SdkawakenReport.getInstance()
              .report("login_facebook", info);
          break;
      }
    }
  }

  /**
   * Encrypts postData and returns the query parameters. Example: at 12345678 ms the timestamp is
   * "12345"; its Base64 form is doubled and passed to buildKey, and the same "12345" goes out as
   * ts. ac is left out when empty, which buildInitUrl relies on.
   */
  Map<String, String> buildSignedParams(String postData,
      String ct,
      String ac) {

    // the cipher key is derived from the request timestamp
    final String timestamp = System.currentTimeMillis() / SdkConstants.ONE_SECOND_MILLIS + "";
    final String b64 = Base64Util.encode(timestamp);
    final String key = CommonUtils.buildKey(b64 + b64);
    String encrypData = CipherUtil.encrypt(postData, key);

    final HashMap<String, String> params = new HashMap<String, String>();
    params.put("ct", ct);
    if (!TextUtils.isEmpty(ac)) params.put("ac", ac);
    params.put("p", encrypData);
    params.put("ts", timestamp);

    return params;
  }

  /**
   * Charge check request for the given amount; returns "" if a JSON put fails.
   */
  public String buildChargeCheckUrl(int charge_money, String userId) {
    JSONObject data = new JSONObject();
    try {
      data.put("user_id", userId);
      data.put("charge_money", charge_money);
      putCommonParams(data);
      String url = buildUrl(data.toString(), "user", "charge_check", false);
      Logger.debug("charge_check url: " + url);
      return url;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Online time request; the gameId argument here shadows the static field. Returns "" if a JSON
   * put fails.
   */
  public String buildOnlineTimeUrl(String userId, String gameId, long onlineTime) {
    JSONObject data = new JSONObject();
    try {
      data.put("user_id", userId);
      data.put("game_id", gameId);
      data.put("online_time", onlineTime);
      putCommonParams(data);
      String url = buildUrl(data.toString(), "user", "user_online_time", false);
      Logger.debug("uploadAccountTimes url: " + url);
      return url;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Decrypts a reply shaped as {"data":{"d":...,"ts":...}}. The key is buildKey over the
   * Base64-decoded ts repeated twice, and d is decrypted with it. A missing field throws
   * JSONException to the caller.
   */
  public String decryptResponse(String response) throws JSONException {
    JSONObject jsn = new JSONObject(response);
    JSONObject data = jsn.getJSONObject("data");
    String decodePostData = data.getString("d");
    String ts = data.getString("ts");
    String b64 = Base64Util.decode(ts);
    String key = CommonUtils.buildKey(b64 + b64);
    String decryptData = CipherUtil.decrypt(decodePostData, key);
    return decryptData;
  }

  /**
   * Overwrites the file with content encoded by CommonUtils.encodeWithKey; readFile reads it back
   * through CommonUtils.decodeDigits. Returns false on any failure.
   */
  boolean writeToFile(String content, String filePath) {
    FileWriter fw = null;
    try {
      fw = new FileWriter(new File(filePath), false);
      fw.write(CommonUtils.encodeWithKey(content));
      fw.flush();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fw != null) {
        try {
          fw.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  public String buildCouponUrl(String userId) {
    JSONObject data = new JSONObject();
    try {
      data.put("user_id", userId);
      putCommonParams(data);
      String url = buildUrl(data.toString(), "coupon", "get_news", false);
      Logger.debug("charge_check url: " + url);
      return url;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Encrypts postData, then attaches the parameters to the server base URL; alipay404 only picks
   * which ServerConfig path is used.
   */
  String buildUrl(String postData, String ct, String ac, boolean alipay404) {
    Map<String, String> params = buildSignedParams(postData, ct, ac);
    return buildBaseUrl(params, alipay404);
  }

  /**
   * Appends each entry as key=value, with "?" before the first one unless baseUrl already holds a
   * "?", and "&" after that. Example: "h/a" with ct=user and ts=5 gives "h/a?ct=user&ts=5" or the
   * reverse order, since HashMap order is not fixed. Values are appended as they are, and null
   * values become empty. An empty baseUrl gives "", and a null map returns baseUrl unchanged.
   */
  protected String appendParams(String baseUrl, Map<String, String> params) {
    if (TextUtils.isEmpty(baseUrl)) {
      return "";
    }

    if (params == null) {
      return baseUrl;
    }

    StringBuilder sbUrl = new StringBuilder();
    sbUrl.append(baseUrl);
    Iterator<String> iter = params.keySet()
        .iterator();
    while (iter.hasNext()) {
      String param = sbUrl.toString()
          .contains("?") ? "&" : "?";

      String key = iter.next();
      String value = params.get(key);
      value = value == null ? "" : value;
      sbUrl.append(param)
          .append(key)
          .append("=")
          .append(value);
    }
    return sbUrl.toString();
  }

  /**
   * The path index passed to appendPath depends only on alipay404; an empty result makes
   * appendParams return "".
   */
  protected String buildBaseUrl(Map<String, String> params, boolean alipay404) {
    String baseUrl =
        ServerConfig.getInstance()
            .appendPath(alipay404 ? 6 : 4, "");
    return appendParams(baseUrl, params);
  }

  /**
   * Catches any exception, not just JSONException, and returns "".
   */
  public String buildUserInfoUrl(String userId) {
    try {
      JSONObject data = new JSONObject();
      data.put("user_id", userId);
      putCommonParams(data);
      String url = buildUrl(data.toString(), "user", "user_info", false);
      Logger.debug("getUserInfo url: " + url);
      return url;
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
    return "";
  }

  /**
   * Reads the file written by saveDeviceCache. Returns null when the file is absent, "" when it
   * exists but cannot be read, and otherwise the decoded contents.
   */
  String readExternalUtma(Context context) {
    String state = context.getExternalFilesDir(null) + "/UTMA.DAT";

    final File lockfile = new File(state);
    if (!lockfile.exists()) {
      return null;
    }

    if (!lockfile.canRead()) {
      return "";
    }

    return readFile(state);
  }

  /**
   * Entries from the data map start the JSON; user_id and the common fields overwrite keys with
   * the same name.
   */
  public String buildBuoyUrl(String userId, Map<String, String> data) {
    JSONObject json = new JSONObject(data);
    try {

      json.put("user_id", userId);
      putCommonParams(json);
      String url = buildUrl(json.toString(), "vip", "buoy", false);
      Logger.debug("charge_check url: " + url);
      return url;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Stores the three ids in static fields before anything is built, because putCommonParams and
   * reportLoginResult read them. The init request is sent with an empty ac.
   */
  public String buildInitUrl(String channelCode, String packageId, String gameId) {
    ApiClient.packageId = packageId;
    ApiClient.gameId = gameId;
    this.channelCode = channelCode;

    JSONObject data = new JSONObject();

    putCommonParams(data);
    Logger.debug("init params: " + data.toString());

    String url = buildUrl(data.toString(), "init", "", false);
    Logger.debug("init url: " + url);

    return url;
  }

  /**
   * Builds the login request. The three config values from CbawakenService.initResult are added
   * only once init has produced a result.
   */
  public String buildLoginUrl(int mode, String moniker, String pwd, String phone, String sms,
      String codeSign,
      String codeTimeout) {
    try {
      JSONObject data = new JSONObject();
      data.put("mode", mode);

      // mode 0: account and password, otherwise phone and SMS code
      if (mode == 0) {
        data.put("account", moniker);
        data.put("password", pwd);
      } else {
        data.put("account", phone);
        data.put("code", sms);
        data.put("code_sign", codeSign);
        data.put("code_timeout", codeTimeout);
      }

      PlatformInitResult initResult = CbawakenService.initResult;
      if (initResult != null) {
        data.put("phone_login_cfg", initResult.getPhoneLoginCfg());
        data.put("reg_auto_passwd_cfg", CbawakenService.initResult.getRegAutoPwdCfg());
        data.put("reg_ui_cfg", CbawakenService.initResult.getRegUiCfg());
      }

      putCommonParams(data);

      String url = buildUrl(data.toString(), "user", "login", false);
      Logger.debug("login url: " + url);

      return url;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Account login; the phone-mode fields are sent as empty strings.
   */
  public String buildAccountLoginUrl(String account, String pwd) {
    return buildLoginUrl(0, account, pwd, "", "", "", "");
  }

  /**
   * Phone login; the account and password arguments are empty.
   */
  public String buildPhoneLoginUrl(String phone, String sms, String codeSign, String codeTimeout) {
    return buildLoginUrl(1, "", "", phone, sms, codeSign, codeTimeout);
  }

  /**
   * Returns "" if building the JSON fails.
   */
  public String buildAbroadLoginUrl(String type, String info) {
    String url = "";
    try {
      JSONObject data = new JSONObject();
      data.put("login_type", type);
      data.put("login_info", info);
      putCommonParams(data);

      url = buildUrl(data.toString(), "abroad", "login", false);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return url;
  }

  /**
   * The signed parameters go onto the caller's baseUrl instead of a ServerConfig path, so an empty
   * baseUrl yields "".
   */
  public String buildAbroadNotifyUrl(String baseUrl, String notifyType, String notifyInfo) {
    String url = "";
    try {
      JSONObject data = new JSONObject();
      data.put("notify_type", notifyType);
      data.put("notify_info", notifyInfo);
      putCommonParams(data);

      Map<String, String> signParams = buildSignedParams(data.toString(), "abroad", "notify");
      url = appendParams(baseUrl, signParams);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return url;
  }

  /**
   * Adds the device, system and game fields shared by every request. The getDeviceValue calls here
   * may write AccountStore and the external device file on first use. A JSONException stops the
   * filling partway, leaving the fields already put in params.
   */
  public void putCommonParams(JSONObject params) {
    try {
      params.put("package_id", packageId);
      params.put("game_id", gameId);
      params.put("imei", getDeviceValue("imei"));
      params.put("mac", getDeviceValue("mac"));
      params.put("device", getDeviceValue("device"));
      params.put("screen", getDeviceValue("screen"));
      params.put("model", getDeviceValue("model"));
      params.put("platform", "2");
      params.put("system", Build.VERSION.RELEASE);
      params.put("system_language", DeviceInfo.getLocale());
      params.put("net", DeviceUtils.getNetworkType(appContext));
      params.put("operator", "");
      params.put("location", "0,0");
      params.put("game_version", MetaDataUtils.getVersionName(appContext));
      params.put("simulator",
          DeviceDetails.getInstance(appContext)
              .isSimulator());
      params.put("isroot",
          DeviceDetails.getInstance(appContext)
              .isRooted() ? "1" : "0");
      params.put("is_qemu", "0");
      params.put("cpuinfo", DeviceInfo.getCpuInfo());
      params.put("has_x86", "0");
      params.put("google_referrer", AccountStore.getString(appContext, "google_referrer"));
      params.put("has_lightsensor", DeviceInfo.hasLightSensor(appContext) ? "1" : "0");
      params.put("has_bin", "0");
      params.put("abis",
          DeviceDetails.getInstance(appContext)
              .getAbis());

      // utma comes from AccountStore and falls back to the device id when nothing is stored.
      String temp = AccountStore.getString(appContext, "utma");
      if (TextUtils.isEmpty(temp)) {
        temp = getDeviceValue("device");
      }

      params.put("lnonstr", HashUtils.token);
      params.put("utma", temp);
      params.put("version", SdkConstants.SDK_VERSION);
    } catch (JSONException ignored) {

      ignored.printStackTrace();
    }
  }

  /**
   * Adds channel and game identity fields; none of this class's build methods call it.
   */
  public void putGameParams(JSONObject params) {
    try {
      params.put("channel", CbawakenService.appId);
      params.put("channel_id", String.valueOf(CbawakenService.counter));
      params.put("game_name", gameName);
      params.put("package_id", packageId);
      params.put("pf_game_id", gameId);
      params.put("app_id",
          PolymerParams.getInstance()
              .getGameId());
    } catch (JSONException e) {

      e.printStackTrace();
    }
  }

  /**
   * Joins all lines with no separators and decodes the result with CommonUtils.decodeDigits.
   * Returns null if the file cannot be opened or read; an empty file gives "" without decoding.
   */
  String readFile(String filePath) {
    BufferedReader br = null;
    String deviceId = null;

    try {
      br = new BufferedReader(new FileReader(new File(filePath)));
      StringBuffer sb = new StringBuffer();
      String line = null;

      while ((line = br.readLine()) != null) {
        sb.append(line);
      }

      deviceId = sb.toString();

      if (!TextUtils.isEmpty(deviceId)) {
        deviceId = CommonUtils.decodeDigits(deviceId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {

      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return deviceId;
  }

  /**
   * Builds the registration request. The invite code from PrefsReader is sent only in phone mode
   * and only when one is stored; real name fields are sent only when isRealName is true.
   */
  public String buildRegisterUrl(int mode, String moniker, String pwd, String phone, String sms,
      String codeSign,
      String codeTimeout, boolean isRealName, String realName, String idNumber, int isAuto) {
    try {
      JSONObject data = new JSONObject();
      data.put("mode", mode);
      data.put("isauto", isAuto);

      // mode 0: account and password, otherwise phone and SMS code
      if (mode == 0) {
        data.put("account", moniker);
        data.put("password", pwd);
      } else {
        if (appContext != null) {
          String temp =
              PrefsReader.getInviteCode(appContext);
          if (!TextUtils.isEmpty(temp)) {
            data.put("invited_user_code", temp);
          }
        }
        data.put("account", phone);
        data.put("code", sms);
        data.put("code_sign", codeSign);
        data.put("code_timeout", codeTimeout);
      }

      if (isRealName) {
        data.put("real_name", realName);
        data.put("id_number", idNumber);
      }

      PlatformInitResult initResult = CbawakenService.initResult;
      if (initResult != null) {
        data.put("phone_login_cfg", initResult.getPhoneLoginCfg());
        data.put("reg_auto_passwd_cfg", CbawakenService.initResult.getRegAutoPwdCfg());
        data.put("reg_ui_cfg", CbawakenService.initResult.getRegUiCfg());
      }

      putCommonParams(data);

      String url = buildUrl(data.toString(), "user", "register", false);
      Logger.debug("register url: " + url);

      return url;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Account and password registration with no real-name data.
   */
  public String buildSimpleRegisterUrl(String moniker, String pwd, int isAuto) {
    return buildRegisterUrl(0, moniker, pwd, "", "", "", "", false, "", "",
        isAuto);
  }
}
