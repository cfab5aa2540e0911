/*
 * Holds the order data passed to the channel's pay call. getBuyNum and getPer_price write defaults
 * into their fields when they read zero, and verify reads the fields directly, so whether the
 * defaults count depends on call order. For example, take totalPrice 600 with buyNum and per_price
 * unset. verify alone fails on buyNum and on 600 != 0. After calling getBuyNum and getPer_price,
 * the values are buyNum 1 and per_price 600, and the price check passes.
 */
package com.fenrarix.yrfoly.yplcnq;

import android.text.TextUtils;
import android.util.Log;

import com.fenrarix.wfatke.bean.IOrder;
import com.fenrarix.base.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 功能：sdk支付bean<br>
 * 描述：sdk接口支付相关信息bean<br>
 */
public class SdkawakenPayBean {

    /**
     * 商品编号
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品描述
     */
    private String productDesc;
    /**
     * 商品总金额
     */
    private int totalPrice;
    /**
     * 商品对应单价
     */
    private int per_price;
    /**
     * 兑换比率
     */
    private int ratio;
    /**
     * 购买个数
     */
    private int buyNum;
    /**
     * 剩余代币数量
     */
    private int remainCoinNum;

    /**
     * 游戏服务器Id (请勿使用Api setServerId(int serverId),serverId以String类型为准)
     */
    private String serverId;
    /**
     * 游戏服务器名
     */
    private String serverName;
    /**
     * 角色Id
     */
    private String roleId;
    /**
     * 角色名
     */
    private String roleName;
    /**
     * 角色等级
     */
    private int roleLevel;
    /**
     * 玩家VIP
     */
    private String vip;
    /**
     * 所属门派
     */
    private String partyName;
    /**
     * 透传参数(通知的时候回传给cp)
     */
    private String extension;
    /**
     * 订单号
     */
    private String orderId;

    /**
     * 支付时间
     */
    private long time;

    /*
     *回调地址
     */
    private String callBackUrl;

    /**
     * A zero buyNum is stored as 1 on first read; a negative value is returned unchanged.
     */
    public int getBuyNum() {
        return buyNum == 0 ? buyNum = 1 : buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Set through setNafOrder and read back through getFusionOrder.
     */
    private IOrder nafOrder;

    public IOrder getFusionOrder() {
        return nafOrder;
    }

    public void setNafOrder(IOrder fusionOrder) {
        this.nafOrder = fusionOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPer_price() {
        // A zero unit price is replaced by totalPrice and kept, which matches buying a single
        // item.
        return per_price == 0 ? per_price = totalPrice : per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }


    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Stores the int as its decimal string, e.g. 12 becomes "12".
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevelName) {
        this.roleLevel = roleLevelName;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }

    private String h5PayUrl;

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    /**
     * Extra key-value data; it is returned as the same map reference that was set.
     */
    private HashMap<String, String> spare;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SdkawakenPayBean{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                '}';
    }

    /**
     * Runs every check instead of stopping at the first failure, collecting all messages. The
     * joined text is logged only when at least one check sets result to false.
     */
    public boolean verify() {
        StringBuilder builder = new StringBuilder("SdkawakenPayBean verify:").append("\n");
        boolean result = true;
        if (buyNum <= 0) {
            builder.append("buyNum data cannot be less than or equal to 0").append('\n');
            result = false;
        }

        String lowerCase = callBackUrl;
        // callBackUrl must be non-empty and also accepted by StringUtils.isUrl.
        if (TextUtils.isEmpty(lowerCase) || !StringUtils.isUrl(lowerCase)) {
            builder.append("The callbackurl parameter is empty or is not a legal URL").append("\n");
            result = false;
        }

        if (TextUtils.isEmpty(orderId)) {
            builder.append("The orderID parameter is empty").append("\n");
            result = false;
        }

        // Compares raw fields, so a per_price left at 0 fails unless getPer_price was called
        // first. Example: per_price 100 and buyNum 6 need totalPrice 600.
        if (totalPrice != per_price * buyNum) {
            builder.append("totalPrice != per_price * buyNum").append("\n");
            result = false;
        }

        if (TextUtils.isEmpty(productName)) {
            builder.append("productName is empty").append("\n");
            result = false;
        }

        // Any digit anywhere in productName fails, e.g. "10元宝" is rejected while "元宝" passes.
        Pattern pr = Pattern.compile("[0-9]+");
        if (productName != null && pr.matcher(productName).find()) {
            builder.append("invalid parameter(productName)，such as:‘元宝’:lawful,‘10元宝’:illegal'").append("\n");
            result = false;
        }

        if (TextUtils.isEmpty(roleId)) {
            builder.append("roleId is empty").append("\n");
            result = false;
        }

        if (TextUtils.isEmpty(roleName)) {
            builder.append("roleName is empty").append("\n");
            result = false;
        }

        // An empty serverId only adds a message and leaves result unchanged, so it is logged only
        // when another check fails.
        if (TextUtils.isEmpty(serverId)) {
            String msg = String.format(Locale.getDefault(), "serverId=%s,please check whether the parameters are legal", serverId);
            builder.append(msg).append("\n");
        }

        if (TextUtils.isEmpty(serverName)) {
            builder.append("serverName is empty").append("\n");
            result = false;
        }

        if (!result) {
            Log.e("fusion_sdk", builder.toString());
        }
        return result;
    }
}
