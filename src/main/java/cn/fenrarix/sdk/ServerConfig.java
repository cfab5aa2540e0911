/*
 * Holds one shared set of base URLs, each picked by an INDEX_ constant, filled from a JSON string
 * by parseConfig and read back by the getters and URL builders. Until parseConfig succeeds every
 * base URL is the empty string, so the builders then produce strings such as "/path" or
 * "?ct=a&ac=b". getUrlBuffer maps an index to a new StringBuffer holding the matching URL.
 * appendPath and buildActionUrl build on that buffer, while buildQueryUrl and buildQuery add the
 * ct and ac parameters to any URL string.
 */
package cn.fenrarix.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器链接配置
 */
public class ServerConfig {
    /**
     * Index values run from 0 to 15 and select a base URL in getUrlBuffer, appendPath and
     * buildActionUrl; any other value gives an empty base.
     */
    public static final int INDEX_ZF = 0;
    /** 用户接口 */
    public static final int INDEX_USER = 1;
    public static final int INDEX_HB = 2;
    public static final int INDEX_RHA = 3;
    public static final int INDEX_PFA = 4;
    public static final int INDEX_PFP = 5;
    public static final int INDEX_PFL = 6;
    /** 公告接口 */
    public static final int INDEX_NOTICE_X = 7;
    /** 公告接口 */
    public static final int INDEX_NOTICE_Y = 8;
    /** 攻略接口 */
    public static final int INDEX_STRATEGY = 9;
    /** 礼品接口 */
    public static final int INDEX_GIFT = 10;
    /** 热游接口 */
    public static final int INDEX_HOT = 11;
    /** vip客服接口 */
    public static final int INDEX_VIP_KEFU = 12;
    /** 消息列表接口 */
    public static final int INDEX_MSG_LIST = 13;
    /** 优惠券接口 */
    public static final int INDEX_COUPON = 14;
    /** 忘记密码接口 */
    public static final int INDEX_FORGET_PASSWORD = 15;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the URLs that parseConfig writes.
     */
    private static ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * Each URL starts empty and changes only when parseConfig parses a JSON object; a key absent
     * from that object resets its field to the empty string.
     */
    private String zfUrl = "";
    private String userUrl = "";
    private String hbUrl = "";
    private String rhaUrl = "";
    private String pfaUrl = "";
    private String pfpUrl = "";
    private String pflUrl = "";
    private String noticeXUrl = "";
    private String noticeYUrl = "";
    private String strategyUrl = "";
    private String giftUrl = "";
    private String hotUrl = "";
    private String vipKefuUrl = "";
    private String msgListUrl = "";
    private String couponUrl = "";
    private String forgetPasswordUrl = "";

    /**
     * Builds a new buffer on each call, so callers may append to the result without changing the
     * stored URL.
     */
    public StringBuffer getUrlBuffer(int type) {
        StringBuffer buffer;
        switch (type) {
            case INDEX_ZF: {
                buffer = new StringBuffer(zfUrl);
                break;
            }
            case INDEX_USER: {
                buffer = new StringBuffer(userUrl);
                break;
            }
            case INDEX_HB: {
                buffer = new StringBuffer(hbUrl);
                break;
            }
            case INDEX_RHA: {
                buffer = new StringBuffer(rhaUrl);
                break;
            }
            case INDEX_PFA: {
                buffer = new StringBuffer(pfaUrl);
                break;
            }
            case INDEX_PFP: {
                buffer = new StringBuffer(pfpUrl);
                break;
            }
            case INDEX_PFL: {
                buffer = new StringBuffer(pflUrl);
                break;
            }
            case INDEX_NOTICE_X: {
                buffer = new StringBuffer(noticeXUrl);
                break;
            }
            case INDEX_NOTICE_Y: {
                buffer = new StringBuffer(noticeYUrl);
                break;
            }
            case INDEX_STRATEGY: {
                buffer = new StringBuffer(strategyUrl);
                break;
            }
            case INDEX_GIFT: {
                buffer = new StringBuffer(giftUrl);
                break;
            }
            case INDEX_HOT: {
                buffer = new StringBuffer(hotUrl);
                break;
            }
            case INDEX_VIP_KEFU: {
                buffer = new StringBuffer(vipKefuUrl);
                break;
            }
            case INDEX_MSG_LIST: {
                buffer = new StringBuffer(msgListUrl);
                break;
            }
            case INDEX_COUPON: {
                buffer = new StringBuffer(couponUrl);
                break;
            }
            case INDEX_FORGET_PASSWORD: {
                buffer = new StringBuffer(forgetPasswordUrl);
                break;
            }
            // An unknown index, for example -1 or 16, yields an empty buffer rather than an
            // exception.
            default: {
                buffer = new StringBuffer();
                break;
            }
        }
        return buffer;
    }

    /**
     * Returns the same stored strings as INDEX_NOTICE_Y and INDEX_NOTICE_X, but without copying
     * them into a buffer.
     */
    public String getNoticeUrl(boolean isYUrl) {
        String result;
        if (isYUrl) {
            result = noticeYUrl;
        } else {
            result = noticeXUrl;
        }
        return result;
    }

    public String appendPath(int type, String path) {
        StringBuffer sb = getUrlBuffer(type);
        if (!sb.toString().endsWith("/")) {
            sb.append("/");
        }
        sb.append(path);

        return sb.toString();
    }

    /**
     * Looks up the base URL for type, then adds the ct and ac parameters through buildQuery.
     */
    public String buildActionUrl(int type, String ctName, String acName) {
        StringBuffer sb = getUrlBuffer(type);
        return buildQueryUrl(sb.toString(), ctName, acName);
    }

    public String buildQueryUrl(String url, String ctName, String acName) {
        // 拼写ac和ct
        StringBuffer sb = buildQuery(url, ctName, acName);
        return sb.toString();
    }

    public StringBuffer buildQuery(String url, String ctName, String acName) {
        // 拼写ac和ct
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        if (!TextUtils.isEmpty(ctName)) {
            sb.append("ct=").append(ctName);
        }
        sb.append("&");
        if (!TextUtils.isEmpty(acName)) {
            sb.append("ac=").append(acName);
        }

        return sb;
    }

    public void parseConfig(String jsonStr) {
        // Null or empty input returns early and leaves every stored URL unchanged.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // Parsing happens before any field is assigned, so malformed JSON throws here and
            // leaves all previous URLs in place.
            JSONObject obj = new JSONObject(jsonStr);
            this.zfUrl = obj.optString("zf", "");
            this.userUrl = obj.optString("user", "");
            this.hbUrl = obj.optString("hb", "");
            this.rhaUrl = obj.optString("rha", "");
            this.pfaUrl = obj.optString("pfa", "");
            this.pfpUrl = obj.optString("pfp", "");
            this.pflUrl = obj.optString("pfl", "");
            this.noticeXUrl = obj.optString("notice_x", "");
            this.noticeYUrl = obj.optString("notice_y", "");
            this.strategyUrl = obj.optString("strategy", "");
            this.giftUrl = obj.optString("gift", "");
            this.hotUrl = obj.optString("hot","");
            this.vipKefuUrl = obj.optString("vip_kefu","");
            this.msgListUrl = obj.optString("msg_list","");
            this.couponUrl = obj.optString("coupon","");
            this.forgetPasswordUrl = obj.optString("forget_password","");
        } catch (JSONException e) {
            // The failure is only printed; the caller gets no signal and the old URLs stay in use.
            e.printStackTrace();
        }
    }
}
