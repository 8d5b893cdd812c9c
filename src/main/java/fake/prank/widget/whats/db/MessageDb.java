/*
 * Keeps the messages of every conversation in their own SQLite file, each row tagged with the
 * owning conversation's id, and turns the rows of one conversation back into Message objects.
 * ConversationDb calls insertMessage while saving a chat and getMessages while loading chats; the
 * conversation id is the only link between the two tables. Upgrading from schema version 1 adds
 * the duration column in place; any other older version drops and recreates the table empty.
 */
package fake.prank.widget.whats.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fake.prank.widget.whats.model.Message;

import java.util.ArrayList;

public class MessageDb extends SQLiteOpenHelper {

    private static MessageDb instance = null;

    public MessageDb(Context c) {
        // A separate database file from the conversations, so the two stores carry their own
        // version numbers and upgrade independently.
        super(c, "Prank Conversation For WhatsappMessages.db", null, 2);
    }

    public static MessageDb getInstance(Context c) {
        if (instance == null) {
            instance = new MessageDb(c);
        }
        return instance;
    }

    /**
     * The conversation id is stored as given, without checking that such a conversation exists;
     * returns the new row id or -1 on failure.
     */
    public long insertMessage(int conversationId, Message message) {
        ContentValues cv = new ContentValues();

        cv.put("conversationId", conversationId);
        cv.put("message", message.getText());
        cv.put("picture", message.getPicture());
        cv.put("time", message.getTime());
        cv.put("type", message.getType());
        cv.put("readStatus", message.getReadStatus());
        cv.put("duration", message.getDuration());

        return getWritableDatabase().insert("messages", null, cv);
    }

    /**
     * Deletes one message by its row id; true only when a row was removed.
     */
    public boolean deleteMessage(int messageId) {
        return getReadableDatabase().delete("messages", "_id='" + messageId + "'", null) > 0;
    }

    /**
     * Removes every message of one conversation and returns false when it had none.
     */
    public boolean deleteMessagesByConversation(int conversationId) {
        return getReadableDatabase().delete("messages", "conversationId='" + conversationId + "'", null) > 0;
    }

    public ArrayList<Message> getMessages(int conversationId) {
        ArrayList<Message> messages = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // No ORDER BY is given, so messages come back in whatever order SQLite returns the rows.
        Cursor cursor = db.rawQuery("SELECT * FROM messages WHERE conversationId=" + conversationId, null);
        if (cursor.moveToFirst()) {
            do {
                String message = cursor.getString(cursor.getColumnIndex("message"));
                String messagePicture = cursor.getString(cursor.getColumnIndex("picture"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                // getInt reads a NULL type or readStatus as 0.
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));

                Message msg = new Message();
                msg.setText(message);
                msg.setPicture(messagePicture);
                msg.setTime(time);
                msg.setType(type);
                msg.setReadStatus(readStatus);
                msg.setDuration(duration);

                messages.add(msg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return messages;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "conversationId INTEGER," +
                "message VARCHAR," +
                "picture VARCHAR," +
                "time VARCHAR," +
                "type INTEGER," +
                "readStatus INTEGER," +
                "duration VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows kept from version 1 get a NULL duration, which getString returns as null.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE messages ADD COLUMN duration VARCHAR");
                oldVersion = 2;
        }

        if (oldVersion != 2) {
            db.execSQL("DROP TABLE IF EXISTS messages");
            onCreate(db);
        }
    }

}
