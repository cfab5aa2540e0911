/*
 * Describes one game server for a server list as a plain bean: its id, name, address, description,
 * icon, hot and new flags, state and sort order. Fields start as null, false or 0 until their
 * setters are called.
 */
package cn.fenrarix.app.entities;

public class ServerInfo {

    /**
     * 服务器ID
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 服务器url
     */
    private String serverUrl;

    /**
     * 服务器描述
     */
    private String serverDesc;

    private boolean hot;

    /**
     * 图标地址
     */
    private String iconUrl;

    /**
     * Under JavaBeans naming, isNew() and setNew() form a boolean property called new, not isNew.
     * This matters to any tool that maps properties by name.
     */
    private boolean isNew;
    /**
     * 服务器状态
     */
    private int serverState;
    /**
     * 排序
     */
    private int sortOrder;

    public String getServerId() {
        return serverId;
    }


    public String getServerName() {
        return serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getServerDesc() {
        return serverDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getServerState() {
        return serverState;
    }

    public int getSortOrder() {
        return sortOrder;
    }


    public boolean isHot() {
        return hot;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setServerDesc(String serverDesc) {
        this.serverDesc = serverDesc;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
