/*
 * Turns the platform's init reply into one settings object that the SDK then reads through getters
 * and public fields. parse reads the outer code first. A nonzero code yields only code and
 * message, while code 0 decrypts data.d with a key built from data.ts and copies login,
 * registration, link, pay and display settings out of the decrypted JSON. Values that parse does
 * not reach keep Java defaults or the defaults given to the opt* calls. Empty input and every
 * failure during parsing give null instead of a partly filled object.
 */
package cn.fenrarix.app.entities;

import android.text.TextUtils;

import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.CipherUtil;
import cn.fenrarix.gthmta.util.CommonUtils;
import cn.fenrarix.gthmta.util.Logger;
import com.fenrarix.wfatke.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化返回信息
 */

public class PlatformInitResult{
	/**
	 * Copied from pay_cfg.use_sft when pay_cfg is present; otherwise left at 0.
	 */
	public int userSft;
	/**
	 * Raw JSON text of the pay_cfg.list array, kept unparsed. It is null when pay_cfg is absent or
	 * an empty string.
	 */
	public String channelMessages;
	
	//只有展示渠道列表页之后才进入主界面
	public String isdisplay;
	//展示渠道列表的位置(1：页面正中，2：左上角，3：右上角，4：左下角，5：右下角)
	public String location;

	//渠道列表页高光Logo图(明亮状态)
	public String lightLogo;

	//渠道列表页Logo图(暗色状态)
	public String darkLogo;

	//渠道列表页的SDKLogo图
	public String loginLogo;

	//渠道列表页点击渠道后选中下方显示的LOGO图
	public String leftLogo;

	//渠道列表页点击渠道后选中下方显示的LOGO图
	public String rightLogo;

	//渠道列表页点击渠道后选中下方显示的GIF动图
	public String hideGif;

	//渠道列表页点击渠道后选中下方显示的GIF动图
	public String showGif;

	/**
	 * json解析
	 * @param str
	 * @return
	 */
	public static cn.fenrarix.app.entities.PlatformInitResult parse(String str){
		// Null or empty input returns null before any parsing, so callers must handle null as well
		// as a nonzero code.
		if(TextUtils.isEmpty(str)){
			return null;
		}

		cn.fenrarix.app.entities.PlatformInitResult result = null;

		// A JSONException is only printed, and the result filled so far is still returned. Any
		// other exception returns null instead.
		try {
			// Text that is not a JSON object throws here, and the catch below turns that into
			// null.
			JSONObject obj = new JSONObject(str);
			result = new cn.fenrarix.app.entities.PlatformInitResult();
			// code is read before anything else, and only code 0 goes on to decrypt the payload.
			result.code = obj.getInt("code");
			// On a nonzero code only code and message are set. A missing data object or message
			// falls back to the local awaken_string_less_configuration string.
			if (result.code != 0) {
				// This inner catch takes any exception, so a missing data object or message on an
				// error reply still returns a result instead of null.
				try {
					JSONObject dataObj = obj.getJSONObject("data");
					result.message = dataObj.getString("message");
				}catch (Exception e){
					result.message = ResourceHelper.getInstance().getStringByName("awaken_string_less_configuration");
				}
				return result;
			}
			// On code 0, data, d and ts are all required; a missing one throws and parse returns
			// null.
			JSONObject dataObj = obj.getJSONObject("data");
			String d = dataObj.getString("d");
			// ts is the only input to the key, and d must be the hex cipher text that
			// CipherUtil.decrypt reads.
			String t = dataObj.getString("ts");
			// The key input is the Base64-decoded ts value written twice: a decoded "ab12" gives
			// "ab12ab12" before it goes to buildKey.
			t = Base64Util.decode(t);
			String decryStr = t + t;
			// CipherUtil.decrypt uses the first 16 bytes of this key, filling with '0' when it is
			// shorter.
			String decryKey = CommonUtils.buildKey(decryStr);

			// decrypt returns "" on failure, and new JSONObject("") throws, so a bad d or a key
			// that does not match ends in null.
			String decryptResult = CipherUtil.decrypt(d, decryKey);
			// Logs the whole decrypted settings text through Logger.d.
			Logger.d("init decrypt result:" + decryptResult);
			JSONObject decryObj = new JSONObject(decryptResult);
			// These keys are read with get*, so each one is required. The first missing key ends
			// parsing, and every field after it keeps its default.
			result.setPhoneLoginCfg(decryObj.getInt("phone_login_cfg"));
			result.setRegAutoPwdCfg(decryObj.getInt("reg_auto_passwd_cfg"));
			result.setRegUiCfg(decryObj.getInt("reg_ui_cfg"));
			result.setPolicyUrl(decryObj.getString("zhengce_url"));
			result.setAgreementUrl(decryObj.getString("xieyi_url"));
			result.setHelpUrl(decryObj.getString("help_url"));
			result.setForgetUrl(decryObj.getString("forget_url"));
			result.setWxAppName(decryObj.getString("wx_app_name"));
			result.setWxCode(decryObj.getString("wx_code"));
			// hongbao is optional and defaults to 0.
			result.hongbao = decryObj.optInt("hongbao", 0);

			// getString also returns the text of an object value, so any pay_cfg that is not an
			// empty string enters here. Inside it, pay_mod, prompt and list are required.
			if (decryObj.has("pay_cfg") && !TextUtils.isEmpty(decryObj.getString("pay_cfg"))) {
				// Any non-empty pay_cfg enters, but each getJSONObject below throws unless pay_cfg
				// is an object, and parse then returns null. With pay_cfg absent or "",
				// updateInfo, prompt and channelMessages stay null.
				UpdateInfo updateInfo = new UpdateInfo();
				// fromJson fills the instance it is called on and returns that same instance.
				updateInfo = updateInfo.fromJson(decryObj.getJSONObject("pay_cfg").getJSONObject("pay_mod"));
				// updateInfo is non-null only when this block ran, so readers of needUpdate must
				// check it first.
				result.updateInfo = updateInfo;
				Logger.d("pay_cfg:" + decryObj.getJSONObject("pay_cfg").toString());
				Logger.d("result.updateInfo.needUpdate:" + result.updateInfo.needUpdate);
				result.prompt = decryObj.getJSONObject("pay_cfg").getString("prompt");
				// optInt gives 0 when use_sft is missing or not numeric.
				result.userSft = decryObj.getJSONObject("pay_cfg").optInt("use_sft");
				result.channelMessages = decryObj.getJSONObject("pay_cfg").getJSONArray("list").toString();
			}

			// These required values are read after pay_cfg, so an error inside pay_cfg leaves them
			// at 0.
			result.setPhoneAuth(decryObj.getInt("phone_auth"));
			// phone_auth, data_push and quick_register are required like the keys above; any one
			// missing returns null.
			result.setDataPush(decryObj.getInt("data_push"));
			result.setQuickRegister(decryObj.getInt("quick_register"));

			//获取渠道列表页某些显示
			result.isdisplay = decryObj.optString("isdisplay", "0");
			result.location = decryObj.optString("location", "2");
			result.lightLogo = decryObj.optString("light_logo", "");
			result.darkLogo = decryObj.optString("dark_logo", "");
			result.loginLogo = decryObj.optString("login_logo", "");
			result.leftLogo = decryObj.optString("left_logo", "");
			result.rightLogo = decryObj.optString("right_logo", "");
			result.hideGif = decryObj.optString("hide_gif", "");
			result.showGif = decryObj.optString("show_gif", "");

			// 登录方式
			JSONObject loginType = decryObj.optJSONObject("login_type");
			// Without login_type both flags stay 0. With it, a missing facebook or google key
			// counts as 1.
			if (loginType != null) {
				// optInt also accepts numeric text such as "0", so a flag sent as a string still
				// reads as a number.
				result.facebook = loginType.optInt("facebook", 1);
				result.google = loginType.optInt("google", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e){
			return null;
		}
		// Reached only after every required key was read, so a returned code-0 result holds all of
		// them.
		return result;
	}

	/*
    phone_login_cfg:0手机登录取消，1手机登录需要
    reg_auto_passwd_cfg 注册功能是否弹出密码 0：不生成默认密码，弹出注册界面 1：生成默认密码，注册界面无密码
    reg_ui_cfg 界面遮罩，是否需要不注册 0: 注册界面遮罩， 1：注册界面不一定弹出来，默认是不可关闭的
    */
	/**
	 * phone_login_cfg:0手机登录取消，1手机登录需要
	 */
	private int phoneLoginCfg;
	/**
	 * reg_auto_passwd_cfg 注册功能是否弹出密码 0：不生成默认密码，弹出注册界面 1：生成默认密码，注册界面无密码
	 */
	private int regAutoPwdCfg;
	/**
	 * reg_ui_cfg 界面遮罩，是否需要不注册 0: 注册界面遮罩， 1：注册界面不一定弹出来，默认是不可关闭的
	 */
	private int regUiCfg;
	/**
	 * zhengce_url 政策地址
	 */
	private String policyUrl;
	/**
	 * xieyi_url 协议地址
	 */
	private String agreementUrl;
	/**
	 * help_url 帮助地址
	 */
	private String helpUrl;
	/**
	 * forget_url 忘记密码地址
	 */
	private String forgetUrl;
	/**
	 * wx_app_name 微信app名称
	 */
	private String wxAppName;
	/**
	 * wx_code 微信code
	 */
	private String wxCode;
	/**
	 * 提示信息
	 */
	private String message;
	/**
	 * 状态 0 成功
	 */
	private int code;
	/**
	 * parse never sets these notices; they stay null until their setters are called.
	 */
	private InitNotice initNotice;
	private LoginNotice loginNotice;
	/**
	 * 是否认证 1: 认证 0: 不认证
	 */
	private int phoneAuth;
	/**
	 * 是否开启数据推送 1: 开启 0: 不开启
	 */
	private int dataPush;

	/**
	 * 快速注册 1: 支持 0: 不支持
	 */
	private int quickRegister;
	/**
	 * 版本更新信息
	 */
	public UpdateInfo updateInfo;
	/**
	 * Set from pay_cfg.prompt only when that block runs; null otherwise.
	 */
	public String prompt;

	/**
	 * Read with optInt, so a value that cannot be read as a number also gives 0.
	 */
	private int hongbao;

	public String getAgreementUrl() {
		return agreementUrl;
	}

	public String getWxAppName() {
		return wxAppName;
	}

	/**
	 * Check this first: 0 means the decrypted settings were read. Otherwise only getMessage holds
	 * a value and the rest keep their defaults.
	 */
	public int getCode() {
		return code;
	}

	public String getWxCode() {
		return wxCode;
	}

	public String getDarkLogo() {
		return darkLogo;
	}

	public int getDataPush() {
		return dataPush;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	public int getFacebook() {
		return facebook;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getForgetUrl() {
		return forgetUrl;
	}

	public void setDarkLogo(String darkLogo) {
		this.darkLogo = darkLogo;
	}

	public int getGoogle() {
		return google;
	}

	public void setDataPush(int dataPush) {
		this.dataPush = dataPush;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setFacebook(int facebook) {
		this.facebook = facebook;
	}

	public String getHideGif() {
		return hideGif;
	}

	public void setForgetUrl(String forgetUrl) {
		this.forgetUrl = forgetUrl;
	}

	public int getHongbao() {
		return hongbao;
	}

	public void setGoogle(int google) {
		this.google = google;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public InitNotice getInitNotice() {
		return initNotice;
	}

	public String getIsdisplay() {
		return isdisplay;
	}

	public void setInitNotice(InitNotice initNotice) {
		this.initNotice = initNotice;
	}

	public String getLeftLogo() {
		return leftLogo;
	}

	public void setIsdisplay(String isdisplay) {
		this.isdisplay = isdisplay;
	}

	public String getLightLogo() {
		return lightLogo;
	}

	public String getLocation() {
		return location;
	}

	public void setLightLogo(String lightLogo) {
		this.lightLogo = lightLogo;
	}

	public void setLoginNotice(LoginNotice loginNotice) {
		this.loginNotice = loginNotice;
	}

	public LoginNotice getLoginNotice() {
		return loginNotice;
	}

	public void setLoginLogo(String loginLogo) {
		this.loginLogo = loginLogo;
	}

	public String getLoginLogo() {
		return loginLogo;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Filled only on a nonzero code; a successful parse leaves it null.
	 */
	public String getMessage() {
		return message;
	}

	public void setPhoneAuth(int phoneAuth) {
		this.phoneAuth = phoneAuth;
	}

	public int getPhoneAuth() {
		return phoneAuth;
	}

	public void setPhoneLoginCfg(int phoneLoginCfg) {
		this.phoneLoginCfg = phoneLoginCfg;
	}

	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	public int getQuickRegister() {
		return quickRegister;
	}

	public void setQuickRegister(int quickRegister) {
		this.quickRegister = quickRegister;
	}

	public int getRegAutoPwdCfg() {
		return regAutoPwdCfg;
	}

	public void setRegAutoPwdCfg(int regAutoPwdCfg) {
		this.regAutoPwdCfg = regAutoPwdCfg;
	}

	public int getRegUiCfg() {
		return regUiCfg;
	}

	public void setRegUiCfg(int regUiCfg) {
		this.regUiCfg = regUiCfg;
	}

	public void setWxAppName(String wxAppName) {
		this.wxAppName = wxAppName;
	}

	public String getRightLogo() {
		return rightLogo;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}

	public String getShowGif() {
		return showGif;
	}

	/**
	 * Prints every stored value, nulls as "null", and each notice through its own toString.
	 */
	@Override
	public String toString() {
		return "InitResult{" +
				"initNotice=" + initNotice +
				", loginNotice=" + loginNotice +
				", phoneLoginCfg=" + phoneLoginCfg +
				", regAutoPwdCfg=" + regAutoPwdCfg +
				", regUiCfg=" + regUiCfg +
				", policyUrl='" + policyUrl + '\'' +
				", agreementUrl='" + agreementUrl + '\'' +
				", helpUrl='" + helpUrl + '\'' +
				", forgetUrl='" + forgetUrl + '\'' +
				", wxAppName='" + wxAppName + '\'' +
				", wxCode='" + wxCode + '\'' +
				", code=" + code +
				", message='" + message + '\'' +
				", phoneAuth=" + phoneAuth +
				", data_push=" + dataPush +
				", quick_register=" + quickRegister +
				", updateInfo=" + updateInfo +
				", prompt='" + prompt + '\'' +
				", channelMessages='" + channelMessages + '\'' +
				", userSft=" + userSft +
				", location='" + location + '\'' +
				", isdisplay='" + isdisplay + '\'' +
				", light_logo='" + lightLogo + '\'' +
				", dark_logo='" + darkLogo + '\'' +
				", login_logo='" + loginLogo + '\'' +
				", left_logo='" + leftLogo + '\'' +
				", right_logo='" + rightLogo + '\'' +
				", hide_gif='" + hideGif + '\'' +
				", show_gif='" + showGif + '\'' +
				", hongbao=" + hongbao +
				'}';
	}

	/** 第三方登录 */
	public int facebook;
	/**
	 * Set only by parse from login_type or by the setters; an error reply leaves both at 0.
	 */
	public int google;
}
