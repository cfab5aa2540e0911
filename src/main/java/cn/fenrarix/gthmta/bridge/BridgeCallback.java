package cn.fenrarix.gthmta.bridge;

/**
 * 回调接口
 */
public interface BridgeCallback {
    /**
     * 切换账号
     */
    void onAccountSwitch();

    /**
     * 关闭窗口
     */
    void close();
}
