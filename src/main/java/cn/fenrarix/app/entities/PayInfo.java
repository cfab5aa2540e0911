/*
 * Carries one payment order between Android components as a Parcelable: the order, product,
 * server, user and role details, the amount, price and currency, plus status, signature and extra
 * data. Setters fill it. writeToParcel flattens every field in a fixed order, the Parcel
 * constructor reads them back in the same order, and CREATOR ties the two together for Android.
 * getComputedSign derives a check string from eight of the fields at call time, separately from
 * the stored signature field.
 */
package cn.fenrarix.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenrarix.gthmta.util.Base64Util;

public class PayInfo implements Parcelable {
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 商品id
     */
    private String productId;
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 服务器id
     */
    private String serverId;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 密码
     */
    private String password;

    /**
     * 角色昵称
     */
    private String roleName;

    private String productName;

    /**
     * 商品金额
     */
    private int amount;
    /**
     * 回调通知URL
     */
    private String callbackUrl;
    private String serverExtra;

    private String currency;

    private String price;

    private String subject;

    private int quantity;

    private int status;

    /**
     * Starts as an empty string rather than null, so an unset remark is written to the parcel as
     * "".
     */
    private String remark = "";

    /**
     * 订单签名
     */
    private String signature;

    private String notifyId;

    /**
     * Boxed so it has three states, null, true and false, and the parcel keeps all three.
     */
    private Boolean isTest;

    /**
     * Defaults to empty JSON object text, so it is valid JSON even when never set.
     */
    private String payExtra = "{}";


    public PayInfo() {
    }

    /**
     * Joins orderId, productId, merchantId, serverId, price, currency, callbackUrl and subject in
     * that order with no separator, then Base64-encodes the result through Base64Util. A null
     * field becomes the four letters null in the join. For example, orderId "A1" with every other
     * field null gives "A1null" followed by six more "null" before encoding.
     */
    private String computeSign() {
        String o = this.orderId + this.productId + this.merchantId + this.serverId + this.price + this.currency + this.callbackUrl + this.subject;
       return Base64Util.encode(o);
    }

    /**
     * Android uses this to rebuild a PayInfo from a Parcel and to size arrays when a list of them
     * is read back.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    public int getQuantity() {
        return quantity;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPrice() {
        return price;
    }

    public void setTest(Boolean test) {
        isTest = test;
    }

    public String getCurrency() {
        return currency;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSubject() {
        return subject;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Boolean getTest() {
        return isTest;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSignature() {
        return signature;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPassword() {
        return password;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    public String getProductName() {
        return productName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getStatus() {
        return status;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPayExtra() {
        return payExtra;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public int getAmount() {
        return amount;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    /**
     * Recomputes on every call from the current fields, so setting any of the eight inputs
     * afterward changes the result. It never reads or writes the signature field.
     */
    public String getComputedSign() {
        return computeSign();
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRemark() {
        return remark;
    }

    public String getNotifyId() {
        return notifyId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format. The Parcel constructor must read the same
        // fields in exactly this order, so any field added, removed or moved has to change in both
        // places together.
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(merchantId);
        dest.writeString(serverId);
        dest.writeString(userId);
        dest.writeString(roleId);
        dest.writeString(password);
        dest.writeString(roleName);
        dest.writeString(productName);
        dest.writeInt(amount);
        dest.writeString(callbackUrl);
        dest.writeString(serverExtra);
        dest.writeString(currency);
        dest.writeString(price);
        dest.writeString(subject);
        dest.writeInt(quantity);
        dest.writeInt(status);
        dest.writeString(remark);
        dest.writeString(signature);
        dest.writeString(notifyId);
        // Packs the Boolean into one byte: 0 for null, 1 for true and 2 for false.
        dest.writeByte((byte) (isTest == null ? 0 : isTest ? 1 : 2));
        dest.writeString(payExtra);
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. A mismatch shifts every
     * later field into the wrong slot.
     */
    protected PayInfo(Parcel in) {
        orderId = in.readString();
        productId = in.readString();
        merchantId = in.readString();
        serverId = in.readString();
        userId = in.readString();
        roleId = in.readString();
        password = in.readString();
        roleName = in.readString();
        productName = in.readString();
        amount = in.readInt();
        callbackUrl = in.readString();
        serverExtra = in.readString();
        currency = in.readString();
        price = in.readString();
        subject = in.readString();
        quantity = in.readInt();
        status = in.readInt();
        remark = in.readString();
        signature = in.readString();
        notifyId = in.readString();
        byte tmpIsTest = in.readByte();
        // Reverses the byte packing: 0 gives null, 1 gives true, and any other value, such as 2,
        // gives false.
        isTest = tmpIsTest == 0 ? null : tmpIsTest == 1;
        payExtra = in.readString();
    }

}
