package fake.prank.widget.whats.model;

import java.io.Serializable;

/**
 * One message. Status comes in pairs, the even one sent by the user and the odd one received:
 * 0/1 text, 2/3 picture (its Uri kept in sender) with an optional caption, 4/5 voice message
 * with a duration. readStatus is 0 to 2.
 */
public class Message implements Serializable {

    private String text = "", sender, time, duration;
    private int status, readStatus;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
