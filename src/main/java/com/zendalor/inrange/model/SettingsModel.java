/*
 * Pairs a setting's label text with an int icon value; the int stays 0 and the text null until
 * set.
 */
package com.zendalor.inrange.model;

public class SettingsModel {

    int iconImages;
    String settingText;


    public int getIconImages() {
        return iconImages;
    }

    public String getSettingText() {
        return settingText;
    }

    public void setIconImages(int iconImages) {
        this.iconImages = iconImages;
    }

    public void setSettingText(String settingText) {
        this.settingText = settingText;
    }
}
