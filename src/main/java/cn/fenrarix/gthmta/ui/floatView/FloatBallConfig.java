/*
 * Holds the settings for one floating ball as public mutable fields: its size, a style number,
 * four icon image names, two extra strings, a label and subtitle, and a JSON text.
 * VipFloatBallView reads them directly or through the getters, and its setConfig turns the icon
 * names into bitmaps once, so later field changes only take effect when setConfig runs again.
 */
package cn.fenrarix.gthmta.ui.floatView;

public class FloatBallConfig {
    public String collapsedIcon;
    public String fadeIcon;
    public String expandedLeftIcon;
    public String expandedRightIcon;
    public String extraA;
    public String extraB;
    public String label;
    public String subtitle;

    /**
     * JSON text; the view's openWebDialog reads its "qq" and "desc" keys and opens nothing when
     * "qq" is missing or empty.
     */
    public String json;
    /**
     * Size in dp; the view makes it the square collapsed icon and uses iconSize/2+3 for the
     * narrowed width, so 42 gives 42 and 24.
     */
    public int iconSize = 42;
    /**
     * Passed on to the BaseFloatView constructor by the view.
     */
    public int styleId = 0;

    public int getIconSize() {
        return iconSize;
    }



    public String getExtraB() {
        return extraB;
    }

    public String getCollapsedIcon() {
        return collapsedIcon;
    }

    public String getExpandedRightIcon() {
        return expandedRightIcon;
    }

    public String getJson() {
        return json;
    }

    public String getExpandedLeftIcon() {
        return expandedLeftIcon;
    }

    public String getExtraA() {
        return extraA;
    }

    public String getFadeIcon() {
        return fadeIcon;
    }

    public void setExtraB(String extraB) {
        this.extraB = extraB;
    }

    public void setCollapsedIcon(String collapsedIcon) {
        this.collapsedIcon = collapsedIcon;
    }

    public void setExpandedRightIcon(String expandedRightIcon) {
        this.expandedRightIcon = expandedRightIcon;
    }

    public void setExpandedLeftIcon(String expandedLeftIcon) {
        this.expandedLeftIcon = expandedLeftIcon;
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    public void setFadeIcon(String fadeIcon) {
        this.fadeIcon = fadeIcon;
    }

    /**
     * Leaves the four icon names and both extras null.
     */
    public FloatBallConfig(int iconSize, int styleId, String label, String subtitle, String json) {
        this.iconSize = iconSize;
        this.styleId = styleId;
        this.label = label;
        this.subtitle = subtitle;
        this.json = json;
    }

    /**
     * Leaves label and subtitle null.
     */
    public FloatBallConfig(int iconSize, int styleId, String collapsedIcon, String fadeIcon, String expandedLeftIcon, String expandedRightIcon, String extraA, String extraB,
                           String json) {
        this.iconSize = iconSize;
        this.styleId = styleId;
        this.collapsedIcon = collapsedIcon;
        this.fadeIcon = fadeIcon;
        this.expandedLeftIcon = expandedLeftIcon;
        this.expandedRightIcon = expandedRightIcon;
        this.extraA = extraA;
        this.extraB = extraB;

        this.json = json;
    }
}
