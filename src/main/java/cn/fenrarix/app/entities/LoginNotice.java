/*
 * Holds a notice's url, title and content, which are set and read only through its setters and
 * getters. Both JSON methods return null without touching the fields. Through the interface
 * binding, fromJson is typed to return UpdateInfo.
 */
package cn.fenrarix.app.entities;

import org.json.JSONObject;

/**
 * 最新公告
 */
public class LoginNotice implements JsonEntity<UpdateInfo>{

    private String url;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toJson() {
        return null;
    }

    @Override
    public UpdateInfo fromJson(JSONObject jsonObject) {
        return null;
    }
}
