/*
 * Exercises the two SQLite stores behind MainActivity.conversationStore and
 * MainActivity.messageStore. It checks that a chat's fields and messages survive a round trip,
 * that updates work, and what the delete calls return. oldStore writes database files at older
 * schema versions, to check which rows an upgrade keeps.
 */
package fake.prank.widget.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.db.ConversationDb;
import fake.prank.widget.whats.db.MessageDb;
import fake.prank.widget.whats.model.Chat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class StoreTest extends AppTest {

    /**
     * File names of the two databases; oldStore overwrites these files.
     */
    private static final String CONVERSATIONS = "Prank Conversation For Whatsapp.db";
    private static final String MESSAGES = "Prank Conversation For WhatsappMessages.db";

    /**
     * Writes a store file as an older version of the app left it, with one row.
     */
    private static void oldStore(String name, int version, String create, String insert) {
        // Deletes the existing file, creates the old table with one row and sets the schema
        // version. When the store opens the file next, it sees that older version and upgrades it.
        Context context = RuntimeEnvironment.getApplication();
        context.deleteDatabase(name);
        SQLiteDatabase db = context.openOrCreateDatabase(name, 0, null);
        db.execSQL(create);
        db.execSQL(insert);
        db.setVersion(version);
        db.close();
    }

    @Test
    public void storeKeepsChatsAndMessages() {
        startMain(new Intent());
        ConversationDb chats = MainActivity.conversationStore;
        MessageDb messages = MainActivity.messageStore;
        // The store starts empty, so the last conversation id is 0.
        assertEquals(0, chats.getLastConversationId());

        Chat chat = chat("Alice", "hi", "there");
        chat.setLastSeen("today");
        chat.setUserPictureUri("content://picture");
        chat.setBackgroundImageUri("content://wallpaper");
        chat.setTimestamp(5);
        chats.insertConversation(chat);
        Chat read = chats.getConversations().get(0);
        assertEquals(chats.getLastConversationId(), read.id);
        assertEquals("Alice today content://picture content://wallpaper 5",
                read.getName() + " " + read.getLastSeen() + " " + read.getUserPictureUri() + " " + read.getBackgroundImageUri() + " " + read.getTimestamp());
        assertEquals("there", read.getMessages().get(1).getText());

        read.setName("Alicia");
        chats.updateConversation(read);
        assertEquals("Alicia", chats.getConversations().get(0).getName());

        // Deleting id 99, which does not exist, returns false; deleting id 1 returns true and
        // leaves one message. The bulk and conversation deletes return true the first time and
        // false once nothing is left.
        assertFalse(messages.deleteMessage(99));
        assertTrue(messages.deleteMessage(1));
        assertEquals(1, messages.getMessages(read.id).size());
        assertTrue(messages.deleteMessagesByConversation(read.id));
        assertFalse(messages.deleteMessagesByConversation(read.id));
        assertTrue(chats.deleteConversation(read.id));
        assertFalse(chats.deleteConversation(read.id));
    }

    @Test
    public void upgradesKeepRowsOfKnownVersionsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        oldStore(CONVERSATIONS, 2, "CREATE TABLE conversations (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "friendName INTEGER, lastSeen VARCHAR, userPictureUri VARCHAR, backgroundImageUri VARCHAR)",
                "INSERT INTO conversations (friendName) VALUES ('Old')");
        oldStore(MESSAGES, 1, "CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversationId INTEGER, "
                + "message VARCHAR, picture VARCHAR, time VARCHAR, type INTEGER, readStatus INTEGER)",
                "INSERT INTO messages (conversationId, message) VALUES (1, 'kept')");
        MainActivity.messageStore = MessageDb.getInstance(context);
        ArrayList<Chat> chats = ConversationDb.getInstance(context).getConversations();
        assertEquals("Old", chats.get(0).getName());
        assertEquals("kept", chats.get(0).getMessages().get(0).getText());

        // A version-1 file, with only the friendName column, ends up with no conversations after
        // opening, while the version-2 row "Old" above was kept.
        oldStore(CONVERSATIONS, 1, "CREATE TABLE conversations (_id INTEGER PRIMARY KEY, friendName INTEGER)",
                "INSERT INTO conversations (friendName) VALUES ('Lost')");
        assertEquals(0, new ConversationDb(context).getConversations().size());
    }
}
