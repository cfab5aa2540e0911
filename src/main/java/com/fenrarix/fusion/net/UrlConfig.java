/*
 * Holds the base URL for each server endpoint group and builds request URLs from those bases.
 * saveConfig fills the bases from a JSON object. Until it runs every base is empty, so built URLs
 * are bare fragments such as /login. The integer constants select a base in getBase, and an
 * unknown key gives an empty base. One eagerly created instance is shared through getInstance.
 */
package com.fenrarix.fusion.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfig {
    /**
     * Keys accepted by getBase and by the int overloads of getUrl and buildUrl; each maps to one
     * base field below.
     */
    public static final int ZF = 0;
    public static final int USER = 1;
    public static final int HB = 2;
    public static final int RHA = 3;
    public static final int PFA = 4;
    public static final int PFP = 5;
    public static final int PFL = 6;
    public static final int NOTICE_X = 7;
    public static final int NOTICE_Y = 8;
    public static final int STRATEGY = 9;
    public static final int GIFT = 10;
    public static final int HOT = 11;
    public static final int VIP = 12;

    private static UrlConfig instance = new UrlConfig();
    public static String urlPrefix = "";
    public static String payUrl = "";

    private String zfBase = "";
    private String userBase = "";
    private String hbBase = "";
    private String rhaBase = "";
    private String pfaBase = "";
    private String pfpBase = "";
    private String pflBase = "";
    private String noticeXBase = "";
    private String noticeYBase = "";
    private String strategyBase = "";
    private String giftBase = "";
    private String hotBase = "";
	private String vipBase = "";

    public static UrlConfig getInstance() {
        return instance;
    }

    /**
     * Returns a new StringBuffer on every call, so callers can append to it without changing the
     * stored base. Listing default first does not affect matching; it runs only when no case
     * matches.
     */
    public StringBuffer getBase(int base) {
        StringBuffer buffer;
        switch (base) {
            default:
                buffer = new StringBuffer();
                break;
            case ZF:
                buffer = new StringBuffer(zfBase);
                break;
            case USER:
                buffer = new StringBuffer(userBase);
                break;
            case HB:
                buffer = new StringBuffer(hbBase);
                break;
            case PFA:
                buffer = new StringBuffer(pfaBase);
                break;
            case PFP:
                buffer = new StringBuffer(pfpBase);
                break;
            case PFL:
                buffer = new StringBuffer(pflBase);
                break;
            case RHA:
                buffer = new StringBuffer(rhaBase);
                break;
            case NOTICE_X:
                buffer = new StringBuffer(noticeXBase);
                break;
            case NOTICE_Y:
                buffer = new StringBuffer(noticeYBase);
                break;
            case STRATEGY:
                buffer = new StringBuffer(strategyBase);
                break;
            case GIFT:
                buffer = new StringBuffer(giftBase);
                break;
            case HOT:
                buffer = new StringBuffer(hotBase);
                break;
			case VIP:
                buffer = new StringBuffer(vipBase);
                break;
        }
        return buffer;
    }

    /**
     * true selects the notice_y base and false the notice_x base.
     */
    public String getNoticeBase(boolean isNoticeY) {
        return isNoticeY ? noticeYBase : noticeXBase;
    }

    /**
     * A slash is added only when the base lacks one. Base a/api with act login gives a/api/login,
     * and an empty base gives /login.
     */
    public String getUrl(int baseKey, String actName) {
        final StringBuffer urlBuffer = getBase(baseKey);
        if (!urlBuffer.toString().endsWith("/")) {
            urlBuffer.append("/");
        }

        urlBuffer.append(actName);
        return urlBuffer.toString();
    }

    /**
     * Resolves the key through getBase; an unknown key yields just the query part.
     */
    public String buildUrl(int baseKey, String ct, String ac) {
        return buildUrl(getBase(baseKey).toString(), ct, ac);
    }

    public String buildUrl(String baseUrl, String ct, String ac) {
        return appendParams(baseUrl, ct, ac).toString();
    }

    /**
     * ? and & are always written, even when a part is empty. ct=u and ac=v give base?ct=u&ac=v, an
     * empty ct gives base?&ac=v, and both empty give base?&.
     */
    public StringBuffer appendParams(String baseUrl, String ct, String ac) {
        final StringBuffer urlBuffer = new StringBuffer(baseUrl);
        urlBuffer.append("?");
        if (!TextUtils.isEmpty(ct)) {
            urlBuffer.append("ct=");
            urlBuffer.append(ct);
        }
        urlBuffer.append("&");
        if (!TextUtils.isEmpty(ac)) {
            urlBuffer.append("ac=");
            urlBuffer.append(ac);
        }

        return urlBuffer;
    }

    /**
     * Empty input leaves the current bases untouched. A parsable object replaces all thirteen
     * bases at once, and any missing key becomes an empty string; the vip base is read from
     * vip_kefu. Text that cannot be parsed fails in the JSONObject constructor, so the bases stay
     * unchanged.
     */
    public void saveConfig(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(data);
            zfBase = obj.optString("zf", "");
            userBase = obj.optString("user", "");
            hbBase = obj.optString("hb", "");
            rhaBase = obj.optString("rha", "");
            pfaBase = obj.optString("pfa", "");
            pfpBase = obj.optString("pfp", "");
            pflBase = obj.optString("pfl", "");
            noticeXBase = obj.optString("notice_x", "");
            noticeYBase = obj.optString("notice_y", "");
            strategyBase = obj.optString("strategy", "");
            giftBase = obj.optString("gift", "");
            hotBase = obj.optString("hot", "");
			vipBase = obj.optString("vip_kefu", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
