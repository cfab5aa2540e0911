/*
 * Carries one snapshot of a game role as a mutable bean: identity, level, currency, party, task
 * and honor values, plus a free-form spare map. dataType is meant to hold one of the TYPE_ codes,
 * but nothing checks it. Most fields are private behind getters and setters, but the task and
 * honor fields are public and can be written directly. toString joins every field into one line of
 * text.
 */
package cn.fenrarix.app.entities;

import java.util.HashMap;

public class RoleData {
    // 数据类型
    private int dataType;
    // string 不可空，max(20)
    private String serverId;
    // string 不可空, max(175)
    private String serverName;
    // string 不可空,max(20)
    private String roleId;
    // string 不可空,max(30)
    private String roleName;
    // int 不可空,max(20)
    private int roleLevel;
    // int 不可空,max(20)
    private int professionId;
    // string 认可为，max(30)
    private String profession = "无";
    // string 认可为,max(1)
    private String roleGender = "男";
    // int 不可空,max(20)
    private int power;
    // int 可空,max(20)
    private int vip;
    // String 不可空
    private String balance = "0";
    // int 不可空
    private int payTotal;
    // int 不可空
    private int remainCoinNum;
    // int 可空
    private int partyId;
    // 可空
    private String partyName = "无";
    // int 可空
    private int partyRoleId;
    // 可空
    private String partyRoleName = "无";
    // string 可空，max(20)
    private String friendShip = "无";
    // 角色创建时间，时间戳
    private int roleCreateTime;
    // 玩家等级变化时间，时间戳
    private int roleLevelUpTime;
    // 任务ID int 可空
    public int taskId;
    // 任务名String 可空 max (20)
    public String taskName;
    // 任务状态int 可空
    public int taskStatus=1;
    // 称号id int 可空
    public int honorId;
    // 称号名称string 可空 max(20)
    public String honorName;

    private HashMap<String, String> spare; // 其他扩展信息，key和value的长度都不能超过100

    /**
     * Codes for dataType, 1 through 8. setDataType stores any int, and a fresh object holds 0,
     * which matches none of them.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    // 开宝箱
    public static final int TYPE_5 = 5;
    // 完成任务
    public static final int TYPE_6 = 6;
    // 使用技能
    public static final int TYPE_7 = 7;
    // 获得称号
    public static final int TYPE_8 = 8;

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * taskStatus starts at 1, not 0, so a record whose status is never set reports 1. The field is
     * public and can also be written without this setter.
     */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * balance is text, not a number, and starts as "0"; callers that need arithmetic must parse
     * it.
     */
    public String getBalance() {
        return balance;
    }

    /**
     * vip stays 0 when never set.
     */
    public int getVip() {
        return vip;
    }

    /**
     * Returns 0 until setDataType is called.
     */
    public int getDataType() {
        return dataType;
    }


    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getHonorId() {
        return honorId;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public void setHonorId(int honorId) {
        this.honorId = honorId;
    }

    public String getHonorName() {
        return honorName;
    }

    public void setHonorName(String honorName) {
        this.honorName = honorName;
    }

    public int getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public int getPower() {
        return power;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public String getProfession() {
        return profession;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    /**
     * Both timestamps are int fields that read 0 when unset, and a value past Integer.MAX_VALUE
     * cannot be stored.
     */
    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    /**
     * Returns "男" unless setRoleGender replaced it. profession and the party and friendship names
     * likewise start as "无" rather than null.
     */
    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * Null until one of the setServerId overloads has run.
     */
    public String getServerId() {
        return serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Converts the number to its decimal text, so 1001 is stored as "1001", the same as calling
     * setServerId("1001"). A negative number keeps its minus sign.
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through the result show up in
     * this object. It is null until setSpare is called.
     */
    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * taskName and honorName start as null, unlike the name fields that default to "无".
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Keeps the caller's map by reference, so later changes the caller makes to it are visible
     * here and in toString.
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order, quoting string fields and printing the spare map
        // through HashMap's own toString, such as {k=v}. Null strings and a null map print as
        // null.
        return "RoleData{" +
                "dataType=" + dataType +
                ", serverId=" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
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
                ", banlance='" + balance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + taskId +
                ", task_name='" + taskName + '\'' +
                ", task_status=" + taskStatus +
                ", honor_id=" + honorId +
                ", honor_name='" + honorName + '\'' +
                ", spare=" + spare +
                '}';
    }

}
