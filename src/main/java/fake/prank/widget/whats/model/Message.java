package fake.prank.widget.whats.model;

import java.io.Serializable;

/**
 * One message. Types come in pairs, the even one sent by the user and the odd one received:
 * 0/1 text, 2/3 picture (its Uri in picture) with an optional caption, 4/5 voice message with a
 * duration. readStatus is 0 to 2.
 */
public class Message implements Serializable {

    /**
     * text starts as "" because MessageListAdapter calls isEmpty on it. picture, time and duration
     * start as null.
     */
    private String text = "", picture, time, duration;
    /**
     * type's parity picks the side and its pair picks the kind. readStatus indexes
     * MessageListAdapter's tick icons.
     */
    private int type, readStatus;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
