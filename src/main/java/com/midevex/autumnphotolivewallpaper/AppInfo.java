/*
 * Plain holder for one listed app: its name, its link and the link of its image, each with a
 * getter and setter. Fields start null and setters store values unchecked.
 */
package com.midevex.autumnphotolivewallpaper;

public class AppInfo {
    private String appName;
    private String appUrl;
    private String imgUrl;

    public String getAppName() {
        return this.appName;
    }

    public String getAppUrl() {
        return this.appUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
