/*
 * One conversation, Serializable so it can travel in intent extras between the chats list and
 * ConversationActivity together with its messages.
 */
package fake.prank.widget.whats.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One conversation; id is its row id in ConversationDb.
 */
public class Chat implements Serializable {

    /**
     * Any of these may be null; the screens that show them check for null or empty before use.
     */
    private String name, lastSeen, userPictureUri, backgroundImageUri;
    private long timestamp;
    /**
     * Starts empty, so a new chat can take messages at once.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    /**
     * Row id in the conversation store; deletes and message lookups go by it.
     */
    public int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getUserPictureUri() {
        return userPictureUri;
    }

    public void setUserPictureUri(String userPictureUri) {
        this.userPictureUri = userPictureUri;
    }

    public String getBackgroundImageUri() {
        return backgroundImageUri;
    }

    public void setBackgroundImageUri(String backgroundImageUri) {
        this.backgroundImageUri = backgroundImageUri;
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
