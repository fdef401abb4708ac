/*
 * A plain mutable holder for one chat message, filled through setters and read back through
 * getters, with no checks on any value.
 */
package com.zendalor.inrange.model;

/**
 * One chat bubble: its text, time, sender name and whether this user sent it.
 */
public class ChatModel {

    private String message;
    private String time;
    private String name;
    /**
     * Starts as false, so isMe reports false unless setMe(true) was called.
     */
    private boolean me;

    public boolean isMe() {
        return me;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
