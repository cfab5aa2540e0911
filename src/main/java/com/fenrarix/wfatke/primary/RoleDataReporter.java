/*
 * Turns a game role's data into string form parameters and posts them to one of three role
 * endpoints, chosen by event type. buildRoleParams flattens the bean and serialises any spare map
 * as a JSON string. reportRole then adds the user id, picks the "add", "login" or "level" action,
 * and on role creation also records a "complete_create_role" event.
 */
package com.fenrarix.wfatke.primary;

import android.text.TextUtils;

import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.yrfoly.yplcnq.SdkawakenReport;
import com.fenrarix.yrfoly.yplcnq.SdkawakenUserBean;
import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 角色数据上传帮助类
 */
public class RoleDataReporter {

    /**
     * 将SdkawakenUserBean中通用的字段转换为Map
     */
    private static Map<String, String> buildRoleParams(SdkawakenUserBean roleData) {
        // Numeric getters become strings by concatenation with "", so every value fits the String
        // map; a null from a string getter is stored as a null value under its key.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("role_id", roleData.getRoleId());
        paramsMap.put("role_name", roleData.getRoleName());
        paramsMap.put("role_level", roleData.getRoleLevel() + "");
        paramsMap.put("server_id", roleData.getServerId() + "");
        paramsMap.put("server_name", roleData.getServerName());
        paramsMap.put("vip_level", roleData.getVip() + "");
        paramsMap.put("balance", roleData.getRemainCoinNum() + "");
        paramsMap.put("guild_name", roleData.getPartyName());
        paramsMap.put("guild_id", roleData.getPartyId() + "");
        paramsMap.put("fighting", roleData.getPower() + "");

        //如果有SpareData扩展字段
        HashMap<String, String> spareData = roleData.getSpare();
        if (spareData != null) {
            // 将transformLevel同时以transform_level的键名上传
            if (!TextUtils.isEmpty(spareData.get("transformLevel"))) {
                // The copy is made only when the camelCase value is non-empty, so an absent or
                // empty value adds no extra key; it is written into the map before serialising so
                // both keys reach the JSON.
                spareData.put("transform_level", spareData.get("transformLevel"));
            }
            // The whole spare map goes out as one JSON object string under "spare"; when getSpare
            // returns null the key is left out.
            paramsMap.put("spare", new JSONObject(spareData).toString());
        }
        paramsMap.put("fighting", roleData.getPower() + "");
        return paramsMap;
    }

    /**
     * Any type other than 2, 3 or 4 builds the parameters but sends nothing; for example type 4
     * adds user_id and posts to role/level.
     */
    public static void reportRole(CommonInterface commonInterface, SdkawakenUserBean roleData, String userId, int npf_event_type) {
        //构建Map形式存放的基本角色参数
        Map<String, String> roleParams = buildRoleParams(roleData);

        //根据type分别上传
        switch (npf_event_type) {
            case 2://创建角色
                roleParams.put("user_id", userId);
                SdkClient.post(commonInterface, UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "role", "add"), roleParams);
                SdkawakenReport.getInstance().report("complete_create_role");
                break;
            case 3://进入游戏
                roleParams.put("user_id", userId);
                SdkClient.post(commonInterface, UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "role", "login"), roleParams);
                break;
            case 4://升级
                roleParams.put("user_id", userId);
                SdkClient.post(commonInterface, UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "role", "level"), roleParams);
                break;
        }
    }
}
