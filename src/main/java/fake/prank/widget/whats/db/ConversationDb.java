/*
 * Stores fake chat conversations in a SQLite table and rebuilds them as Chat objects, pulling each
 * chat's messages from the separate message store reached through MainActivity.messageStore.
 * Inserting a chat writes its row, then reads the highest _id and files every attached message
 * under that id; loading walks all rows and attaches messages by the same id. Updates and deletes
 * match on that id, so a Chat's id must equal its row _id. Upgrading from schema version 2 adds
 * the conversationDate column, and any other older version drops and recreates the table.
 */
package fake.prank.widget.whats.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.model.Chat;
import fake.prank.widget.whats.model.Message;

import java.util.ArrayList;

public class ConversationDb extends SQLiteOpenHelper {

    /**
     * Shared helper created lazily by getInstance; the constructor stays public, so other
     * instances can still be made directly.
     */
    private static ConversationDb instance = null;

    public ConversationDb(Context c) {
        // Opens the database file by this name at schema version 3; SQLiteOpenHelper runs onCreate
        // or onUpgrade the first time a database is requested.
        super(c, "Prank Conversation For Whatsapp.db", null, 3);
    }

    /**
     * Later calls ignore their context argument and return the helper made on the first call.
     */
    public static ConversationDb getInstance(Context c) {
        if (instance == null) {
            instance = new ConversationDb(c);
        }
        return instance;
    }

    public long insertConversation(Chat conversation) {
        ContentValues cv = new ContentValues();

        cv.put("friendName", conversation.getName());
        cv.put("lastSeen", conversation.getLastSeen());
        cv.put("userPictureUri", conversation.getUserPictureUri());
        cv.put("backgroundImageUri", conversation.getBackgroundImageUri());
        cv.put("conversationDate", conversation.getTimestamp());

        // insert returns the new row id, or -1 if the insert failed, and that value is what this
        // method returns.
        long rowId = getWritableDatabase().insert("conversations", null, cv);

        // Messages are keyed by the largest _id in the table, which is the row just written when
        // nothing else inserted in between; e.g. with rows 1 to 4 present, the new chat gets 5 and
        // its messages are stored with conversationId 5.
        int conversationId = getLastConversationId();
        // A null message list stores no messages, and an empty list loops zero times.
        if (conversation.getMessages() != null) {
            ArrayList<Message> msgs = conversation.getMessages();
            for (int i = 0; i < msgs.size(); i++) {
                MainActivity.messageStore.insertMessage(conversationId, msgs.get(i));
            }
        }
        return rowId;
    }

    public ArrayList<Chat> getConversations() {
        ArrayList<Chat> conversations = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // "WHERE 1" is always true, so every conversation row is returned.
        Cursor cursor = db.rawQuery("SELECT * FROM conversations WHERE 1", null);
        if (cursor.moveToFirst()) {
            do {
                int conversationId = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("friendName"));
                String lastSeen = cursor.getString(cursor.getColumnIndex("lastSeen"));
                String userPictureUri = cursor.getString(cursor.getColumnIndex("userPictureUri"));
                String backgroundImageUri = cursor.getString(cursor.getColumnIndex("backgroundImageUri"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("conversationDate"));
                // Each row runs its own query on the message store, so loading N chats costs N+1
                // queries.
                ArrayList<Message> messages = MainActivity.messageStore.getMessages(conversationId);

                Chat conversation = new Chat();
                // updateConversation uses the row _id as the key.
                conversation.id = conversationId;
                conversation.setName(name);
                conversation.setLastSeen(lastSeen);
                conversation.setUserPictureUri(userPictureUri);
                conversation.setMessages(messages);
                conversation.setBackgroundImageUri(backgroundImageUri);
                conversation.setTimestamp(timestamp);

                conversations.add(conversation);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return conversations;
    }

    /**
     * Returns true only if a row matched; messages with this conversation id stay in the message
     * store unless deleteMessagesByConversation is also called.
     */
    public boolean deleteConversation(int conversationId) {
        return getReadableDatabase().delete("conversations", "_id='" + conversationId + "'", null) > 0;
    }

    /**
     * Returns 0 when the table is empty, because the loop body never runs; AUTOINCREMENT ids start
     * at 1, so 0 never names a real row. LIMIT 1 means the loop runs at most once.
     */
    public int getLastConversationId() {
        int conversationId = 0;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM conversations ORDER BY _id DESC LIMIT 1", null);
        if (cursor.moveToFirst()) {
            do {
                conversationId = cursor.getInt(cursor.getColumnIndex("_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return conversationId;
    }

    /**
     * Rewrites only the conversation's own columns; message changes have to go through the message
     * store separately.
     */
    public void updateConversation(Chat conversation) {
        ContentValues cv = new ContentValues();

        cv.put("friendName", conversation.getName());
        cv.put("lastSeen", conversation.getLastSeen());
        cv.put("userPictureUri", conversation.getUserPictureUri());
        cv.put("backgroundImageUri", conversation.getBackgroundImageUri());
        cv.put("conversationDate", conversation.getTimestamp());

        // Matches on id, so a Chat whose id was never set to a row id updates nothing.
        getWritableDatabase().update("conversations", cv, "_id=" + conversation.id, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes, so the largest id read by
        // getLastConversationId is always the newest row.
        db.execSQL("CREATE TABLE IF NOT EXISTS conversations (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "friendName INTEGER," +
                "lastSeen VARCHAR," +
                "userPictureUri VARCHAR," +
                "backgroundImageUri VARCHAR," +
                "conversationDate INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 2 adds conversationDate in place and keeps stored chats; those
        // older rows hold NULL there, which getLong reads as 0.
        switch (oldVersion) {
            case 2:
                db.execSQL("ALTER TABLE conversations ADD COLUMN conversationDate INTEGER");
                oldVersion = 3;
                break;
        }

        // Any starting version other than 2 reaches this drop and recreate, e.g. upgrading from
        // version 1 discards every conversation.
        if (oldVersion != 3) {
            db.execSQL("DROP TABLE IF EXISTS conversations");
            onCreate(db);
        }
    }

}
