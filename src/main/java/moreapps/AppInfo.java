/*
 * Holds data for one promoted app or resource: default and Chinese display text, image paths, and
 * a location bit mask that the has and is methods query.
 */
package moreapps;

public class AppInfo {
    public int iconFlag = 1;
    public int bannerFlag = 2;
    /**
     * Bit mask: 1 means icon, 2 means banner, 4 means hot. The default of 3 sets icon and banner
     * but not hot.
     */
    public int location = 3;
    /**
     * Every AppListManager filter except All keeps an app only when this is 0.
     */
    public int resType = 0;
    public int appType = 0;
    public String packageName;
    public String version = "1.0.0";
    public String date = "20150923";
    public String iconPath;
    public String bannerPath;
    public String title;
    public String text;
    public String titleCn;
    public String textCn;

    @Override
    public String toString() {
        String pkName = "pkName : " + this.packageName;
        String version = "version : " + this.version + " date = " + this.date;
        String resType = "resType = " + this.resType + " appType = " + this.appType + " location = " + this.location;
        String iconPath = "iconPath : " + this.iconPath;
        String bannerPath = "bannerPath : " + this.bannerPath;
        String title = "title : " + this.title;
        String text = "text : " + this.text;
        String title_cn = "titleCn : " + this.titleCn;
        String text_cn = "textCn : " + this.textCn;
        // Joins the lines with CRLF and frames them with separator rows, giving a multi-line dump
        // for logs.
        return "\r\n===============\r\n" + pkName + "\r\n" + version + "\r\n" + resType + "\r\n" + iconPath + "\r\n" + bannerPath + "\r\n" + title + "\r\n" + text + "\r\n" + title_cn + "\r\n" + text_cn + "\r\n===============\r\n";
    }

    public boolean hasBanner() {
        return (this.location & 2) != 0;
    }

    public boolean isHot() {
        return (this.location & 4) != 0;
    }

    public boolean hasIcon() {
        return (this.location & 1) != 0;
    }
}
