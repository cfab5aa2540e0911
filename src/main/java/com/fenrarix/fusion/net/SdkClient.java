/*
 * Wraps HttpClient for calls to the SDK server. Request parameters are assembled from device,
 * package and channel providers, serialized to JSON, encrypted, and posted as the p and ts form
 * fields, and the JSON reply is mapped to BaseResultInfo. On a success code, the reply's d field
 * is decrypted with a key derived from its ts field, then parsed into the caller's IResponse
 * class, which also receives the code, message and data. getParams reads its context from
 * SdkawakenGameSdk, so that instance must hold a context before a request is made. Failures are
 * logged and turned into null or empty results rather than thrown.
 */
package com.fenrarix.fusion.net;

import android.content.Context;
import android.text.TextUtils;

import cn.fenrarix.gthmta.util.AccountStore;

import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.fusion.params.AccountInfoProvider;
import com.fenrarix.fusion.params.AndroidIdProvider;
import com.fenrarix.fusion.params.BuildInfoProvider;
import com.fenrarix.fusion.params.DeviceParamProvider;
import com.fenrarix.fusion.params.GmsAdIdProvider;
import com.fenrarix.fusion.params.PackageInfoProvider;
import com.fenrarix.fusion.params.ParamCollector;
import com.fenrarix.fusion.params.UtmaProvider;
import com.fenrarix.fusion.params.VersionProvider;
import com.fenrarix.wfatke.bean.BaseResultInfo;
import com.fenrarix.wfatke.bean.IResponse;
import cn.fenrarix.gthmta.util.CipherUtil;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.fpzqzg.biqwzd.GsonUtil;
import com.fenrarix.wfatke.utils.HashUtils;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

import java.util.HashMap;
import java.util.Map;

public class SdkClient {
    public static final int RESULT_SUCCESS = 0;

    /**
     * Derives the salt from key the same way buildEncryptedParams does from ts: the md5 of key is
     * doubled and cut to its first 16 characters by sliceKey. The timestamp suffix that sliceKey
     * appends is removed again by substring, so it never reaches the salt. For example, a
     * 64-character doubled hash and a 13-digit suffix give a 29-character sliced key, of which 16
     * characters are kept. Empty text or key returns an empty string without decrypting.
     */
    private static String decryptContent(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return "";
        }
        String keyHash = HashUtils.md5(key);
        String doubledHash = keyHash + keyHash;

        String suffix = System.currentTimeMillis() + "";
        String slicedKey = sliceKey(doubledHash, suffix);

        final String salt = slicedKey.substring(0, slicedKey.length() - suffix.length());
        return CipherUtil.decrypt(text, salt);
    }

    /**
     * Returns a new map holding only p, the encrypted JSON of textParams, and ts. ts is an md5
     * over the hash code of the time's md5, the time itself, and ten random values, so it differs
     * on every call. The salt is then taken from md5(ts) exactly as in decryptContent.
     */
    public static Map<String, String> buildEncryptedParams(Map<String, String> textParams) {
        String text = GsonUtil.GsonToString(textParams);
        FLogger.v("fusion_sdk", "parameters before etext:" + text);

        String now = System.currentTimeMillis() + "";
        StringBuffer sb = new StringBuffer("");
        sb.append(HashUtils.md5(now).hashCode());
        sb.append(now);
        // Math.random() * 10 is a double, so each pass appends a decimal string such as 3.72...,
        // not a single digit.
        for (int i = 0; i < 10; i++) {
            sb.append((Math.random() * 10));
        }
        String ts = HashUtils.md5(sb.toString());

        // The cipher key is derived from ts, which is sent alongside the payload.
        String tsHash = HashUtils.md5(ts);
        String doubledHash = tsHash + tsHash;

        String suffix = System.currentTimeMillis() + "";
        String slicedKey = sliceKey(doubledHash, suffix);

        final String salt = slicedKey.substring(0, slicedKey.length() - suffix.length());
        String encryptedText = CipherUtil.encrypt(text, salt);

        Map<String, String> data = new HashMap<>();
        data.put("p", encryptedText);
        data.put("ts", ts);

        return data;
    }

    // Takes at most the first 16 characters of value and appends subLast.
    public static String sliceKey(String value, String subLast) {
        // Example: sliceKey("abc", "9") gives "abc9". A null value throws inside the try, and
        // after logging the method returns an empty string.
        try {
            int index = 0;
            String prefix = "";
            while (index <= (value.length() - 1)) {
                if (prefix.length() >= 16) {
                    break;
                }
                prefix += value.charAt(index);
                index++;
            }
            return prefix + subLast;
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }

        return "";
    }

    /**
     * getChannelId is converted with String.valueOf before it joins the channel name and version.
     */
    public static Map<String, String> getCommonParams(CommonInterface helper) {
        String channel = helper.getChannelName();
        String cid = String.valueOf(helper.getChannelId());
		String sdkVer = helper.getChannelVersion();
        return getParams(channel, cid, sdkVer);
    }

    /**
     * Runs the full provider set against ParamCollector's shared state. Providers that already
     * succeeded in an earlier call are skipped, and the values they stored earlier still appear in
     * the returned copy. The channel fields are put last, so they override any provider key of the
     * same name.
     */
    public static Map<String, String> getParams(String channel, String cid, String sdkVer) {
        Context context = SdkawakenGameSdk.getInstance().getContext();

        final Map<String, String> params = new ParamCollector()
                .withContext(context)
                .add(new BuildInfoProvider())
                .add(new GmsAdIdProvider())
                .add(new AndroidIdProvider())
                .add(new PackageInfoProvider())
                .add(new AccountInfoProvider())
                .add(new VersionProvider())
                .add(new DeviceParamProvider())
				.add(new UtmaProvider())
                .collect();
				
        // imei is put before the empty check, so it keeps an empty stored value, while oaid gets a
        // string of 32 zeros in that case.
        String sIMEI = AccountStore.getString(context, "imei");
        params.put("imei", sIMEI);
        if (sIMEI.equals("")) sIMEI = "00000000000000000000000000000000";
        params.put("oaid", sIMEI);

        params.put("channel", channel);
        params.put("channel_id", cid);
        params.put("platform_version", sdkVer);

        return params;
    }
	
	/**
	 * Uses a smaller provider set than getParams, takes an explicit context, and always sends 32
	 * zeros as oaid. Because ParamCollector's map is static, values stored by earlier collections
	 * still appear in the result, including those from providers not listed here.
	 */
	public static Map<String, String> buildParams(Context context, String channel, String cid, String sdkVer) {
	    final Map<String, String> params = new ParamCollector()
                .withContext(context)
                .add(new BuildInfoProvider())
                .add(new AndroidIdProvider())
                .add(new PackageInfoProvider())
                .add(new AccountInfoProvider())
                .add(new VersionProvider())
                .add(new UtmaProvider())
                .collect();

        params.put("channel", channel);
        params.put("oaid", "00000000000000000000000000000000");
        params.put("channel_id", cid);
        params.put("platform_version", sdkVer);

        return params;
	}

    /**
     * Caller params are merged after the common ones, so they override keys of the same name.
     */
    public static <T extends IResponse> T request(CommonInterface helper, String url, Map<String, String> params, Class<? extends IResponse> clazz) {
        Map<String, String> needEncryptParams = getCommonParams(helper);
        if (params != null) {
            needEncryptParams.putAll(params);
        }
        return SdkClient.request(url, needEncryptParams, clazz);
    }

    /**
     * Same merge order as the helper variant, but the channel fields come from the arguments.
     */
    public static <T extends IResponse> T requestWithChannel(String channel, String cid, String sdkVersion, String url, Map<String, String> params, Class<? extends IResponse> clazz) {
        final Map<String, String> needEncryptParams = getParams(channel, cid, sdkVersion);

        if (params != null) {
            needEncryptParams.putAll(params);
        }
        return SdkClient.request(url, needEncryptParams, clazz);
    }

    /**
     * Returns null for null or empty parameters, for a null class, or when the exchange throws. A
     * reply with a d field is parsed into clazz, or into a fresh instance if parsing gives null,
     * and receives code, message and data. A reply without d yields a fresh clazz instance
     * carrying only code and message. clazz needs a no-argument constructor reachable by
     * newInstance.
     */
    public static <T extends IResponse> T request(String url, Map<String, String> paramerters, Class<? extends IResponse> clazz) {
        if (paramerters == null || paramerters.isEmpty() || clazz == null) {
            return null;
        }

        try {
            final BaseResultInfo jsonResut = new HttpClient().postForObject(url, buildEncryptedParams(paramerters), BaseResultInfo.class);
            BaseResultInfo info = decryptResult(jsonResut);
            // A null reply becomes an empty BaseResultInfo, so the code and message copies below
            // always have an object to read.
            if (info == null) {
                info = new BaseResultInfo();
            }
            FLogger.v("fusion_sdk", "decryption serialization:" + info);
            if (info.getData() != null && info.getData().getD() != null) {
                IResponse result = null;
                // Prefixing the empty string turns d into text before it is trimmed.
                result = GsonUtil.GsonToBean(("" + info.getData().getD()).trim(), clazz);
                if (result == null) {
                    result = clazz.newInstance();
                }
                result.setCode(info.getCode());
                result.setMsg(info.getMsg());
                result.setData(info.getData());

                return (T) result;
            }

            IResponse result;
            try {
                result = clazz.newInstance();
                result.setCode(info.getCode());
                result.setMsg(info.getMsg());

                return (T) result;
            } catch (Exception e) {
                FLogger.Ex("fusion_sdk", e);
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }

        return null;

    }

    /**
     * Returns the raw reply body without passing it through decryptResult, or an empty string on
     * an exception.
     */
    public static String post(CommonInterface helper, String url, Map<String, String> params) {
        try {
            Map<String, String> needEncryptParams = getCommonParams(helper);
            if (params != null) {
                needEncryptParams.putAll(params);
            }
            final String jsonResut = new HttpClient().postForm(url, buildEncryptedParams(needEncryptParams));
            return jsonResut;
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return "";
    }

    /**
     * Only a success code with non-empty d and ts is decrypted; every other reply is returned as
     * it is. d is replaced in place, so the same object carries the decrypted text back to
     * request.
     */
    private static BaseResultInfo decryptResult(BaseResultInfo result) {
        if (result == null) {
            return null;
        }

        if (result.getCode() != RESULT_SUCCESS) {
            return result;
        }

        if (result.getData() == null) {
            return result;
        }

        if (TextUtils.isEmpty(result.getData().getD()) || TextUtils.isEmpty(result.getData().getTs())) {
            return result;
        }

        String ctext = decryptContent(result.getData().getD(), result.getData().getTs());
        FLogger.i("fusion_sdk", "ctext:" + ctext);
        result.getData().setD(ctext);
        return result;
    }
}
