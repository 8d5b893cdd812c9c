package fake.prank.widget.whats.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One conversation. ConversationDb keeps last seen in avatar, the contact picture's Uri in draft,
 * the wallpaper's Uri in phone and the row id in unreadCount; every screen reads them that way.
 */
public class Chat implements Serializable {

    private String name, avatar, draft, phone;
    private long timestamp;
    private ArrayList<Message> messages = new ArrayList<>();
    public int unreadCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
}
