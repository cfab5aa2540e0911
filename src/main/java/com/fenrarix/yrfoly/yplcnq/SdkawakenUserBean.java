/*
 * Holds one snapshot of a game role's state, covering server, role, level, profession, guild,
 * task, honor, VIP and payment figures, which callers fill through setters and read back through
 * getters. dataType tells which event the snapshot belongs to, using the TYPE_ constants near the
 * end of the class. buildJsonStr turns only the server and role identity fields into a JSON
 * string, while toString prints every field for logging. No method validates or links fields, so
 * each value is exactly what was last set, or its default.
 */
package com.fenrarix.yrfoly.yplcnq;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkawakenUserBean {
    //角色状态
    private int dataType;

    //角色ID
    private String roleId;

    //角色名称
    private String roleName;

    //角色等级
    private int roleLevel;
    /**
     * These four fields and task_status are public and also have getters and setters; both routes
     * read and write the same field, and task_name and honor_name stay null until set.
     */
    public int task_id;
    public String task_name;
    public int honor_id;
    public String honor_name;
    //任务状态
    public int task_status = 1;
    //角色创建时间
    private int roleCreateTime;

    //角色升级时间
    private int roleLevelUpTime;
    //角色性别
    private String roleGender = "男";

    /**
     * Stored as a string; the deprecated int setter converts into this same field.
     */
    private String serverId;
    //游戏区服名称
    private String serverName;
    //职业id
    private int professionId;
    //职业
    private String profession = "无";

    //角色战斗力
    private int power;
    //角色VIP等级
    private int vip;

    //充值金额
    private int payTotal;

    //剩余钱币数量
    private int remainCoinNum;

    //余额(元宝)
    private String banlance = "0";

    //宗派/帮会信息
    private int partyId;

    //宗派/帮会信息
    private String partyName = "无";

    //宗派角色信息
    private int partyRoleId;

    //宗派角色信息
    private String partyRoleName = "无";

    /**
     * Like roleGender, profession, banlance and the party names, it starts with a non-null
     * placeholder, while roleId, roleName, serverId, serverName and spare start as null.
     */
    private String friendShip = "无";
    //备用字段
    private HashMap<String, String> spare;

    public String getBanlance() {
        return banlance;
    }

    public int getDataType() {
        return dataType;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public int getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public int getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public int getProfessionId() {
        return professionId;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it change this object.
     */
    public HashMap<String, String> getSpare() {
        return spare;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Only serverId, serverName, roleId, roleName and roleLevel are written; every other field,
     * dataType included, is left out. Android's JSONObject.put removes the key for a null value,
     * so an unset serverId or roleName is absent from the output instead of being written as null.
     * For serverId "1", serverName "S1", roleId "r9", roleName "Ann" and roleLevel 12 the result
     * holds exactly those five keys, with roleLevel as the number 12.
     */
    public String buildJsonStr() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverId", serverId);
        jsonObject.put("serverName", serverName);
        jsonObject.put("roleId", roleId);
        jsonObject.put("roleName", roleName);
        jsonObject.put("roleLevel", roleLevel);
        return jsonObject.toString();
    }


    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Converts a numeric id with String.valueOf, so 1001 is stored as "1001" and replaces any
     * value set through the String overload.
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Stores the caller's map by reference, so later edits by the caller show through getSpare and
     * toString.
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    /**
     * Overwrites the default of 1 that a new object carries before any call.
     */
    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * The TYPE_ values 1 through 9 are the codes meant for dataType; setDataType accepts any int
     * and nothing here checks it against them, and a new object has dataType 0, which matches none
     * of them.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    //选择服务器

    public static final int TYPE_CREATE_ROLE = 2;
    //创建角色

    public static final int TYPE_ENTER_GAME = 3;
    //进入游戏

    public static final int TYPE_LEVEL_UP = 4;
    //角色升级

    public static final int TYPE_EXIT_GAME = 5;
    //退出游戏

    public static final int TYPE_TASK = 6;
    //任务

    public static final int TYPE_HONOR = 7;
    //荣誉

    public static final int TYPE_VIP_UP = 8;
    //vip升级

    public static final int TYPE_THIRD_ACTION = 9;
    //其他


    @Override
    public String toString() {
        // Prints every field, with string fields in single quotes and a null string or map shown
        // as null; the label UserExtraData differs from the class name.
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId='" + serverId +
                "', serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }


}
