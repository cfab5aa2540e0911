/*
 * Takes everything from OverseasChannelSdk except the purchase notify URL, which it builds from
 * the shared ServerConfig table.
 */
package cn.fenrarix.sdk;

/**
 * The overseas channel module that the manifest's awaken_userimp names.
 */
public class OverseasChannel extends OverseasChannelSdk {

    /** Google Play purchases are notified on the "pfp" base of the URL table. */
    @Override
    public String getNotifyUrl() {
        return ServerConfig.getInstance().appendPath(ServerConfig.INDEX_PFP, "");
    }
}
