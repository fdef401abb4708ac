/*
 * A plain mutable holder for one help card, filled through setters and read through getters.
 * Strings stay null until set, and nothing here checks what is stored.
 */
package com.zendalor.inrange.model;

/**
 * One help card: its heading, device name, content text and image.
 */
public class HelpModel {

    private String heading;
    private String name;
    private String content;
    /**
     * An int that stays 0 until setImage is called.
     */
    private int image;

    public String getContent() {
        return content;
    }

    public String getHeading() {
        return heading;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
