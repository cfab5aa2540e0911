/*
 * Carries one notice, with its title, text, portrait and landscape images, a link, a type telling
 * content from link, and extra data, as a plain bean. Every field starts null until a setter fills
 * it.
 */
package cn.fenrarix.app.entities;

public class InitNotice {

    /**
     * 消息id
     */
    private String id;

    /**
     * 消息标题
     */
    private String title;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 消息图片
     */
    private String image;

    /**
     * 消息地址
     */
    private String url;

    /**
     * 消息类型 内容/地址
     */
    private String urlType;

    /**
     * 横屏图片地址
     */
    private String landImage;
    /**
     * 额外数据
     */
    private String extraData;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLandImage(String landImage) {
        this.landImage = landImage;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }


    /**
     * Lists every field except extraData, so extra data never appears in this text. Fields that
     * were never set print as the word null.
     */
    @Override
    public String toString() {
        return "InitNotice [id=" + id + ", title=" + title + ", content=" + content + ", image=" + image + ", url="
                + url + ", urlType=" + urlType + ", landImage=" + landImage + "]";
    }

}
