package com.mobile.schoolfeessystem.model;

/**
 * A push message as stored on the device: its title, its text and the time it came.
 */
public class FcmMessage {

    private final String title;
    private final String message;
    private final String time;

    public FcmMessage(String title, String message, String time) {
        this.title = title;
        this.message = message;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
