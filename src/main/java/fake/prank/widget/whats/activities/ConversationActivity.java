/*
 * Edits one chat in memory and writes it back when the user leaves. onCreate reads the chat and
 * its list position from the starting intent, binds the toolbar views and hands the chat's own
 * message list to MessageListAdapter, so changes to that list appear once the adapter is notified.
 * Sends, picked images and message edits all change chat in place; picked images and edited
 * messages arrive through onActivityResult, chosen by request code. On back or up, saveAndFinish
 * stamps the time, rewrites the stored chat and its messages through MainActivity's stores, and
 * returns the chat with the position it came with.
 */
package fake.prank.widget.whats.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fake.prank.widget.whats.R;
import fake.prank.widget.whats.adapters.MessageListAdapter;
import fake.prank.widget.whats.model.Chat;
import fake.prank.widget.whats.model.Message;

import java.util.Date;

/**
 * The screen where one chat, passed in under "conversation", is written. Leaving it saves the
 * chat and its messages and returns the chat under "conversation" with the "position" it came
 * with.
 */
public class ConversationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public because MessageListAdapter starts EditMessageActivity with this code from this
     * activity; all four codes must differ, since onActivityResult switches on them.
     */
    public static final int REQUEST_EDIT_MESSAGE = 1;
    private static final int REQUEST_CONTACT_PICTURE = 2, REQUEST_WALLPAPER = 3, REQUEST_PICTURE_MESSAGE = 4;

    /**
     * The chat being edited; its message list is the very list the adapter shows, so it is changed
     * in place and the adapter is then notified.
     */
    private Chat chat;
    /**
     * Sent back unchanged so the caller can replace the right entry of its list.
     */
    private int position;
    private MessageListAdapter adapter;
    private ImageView pictureView, wallpaperView;
    private TextView nameView, lastSeenView;
    private EditText inputField;

    /**
     * Called after every change to name, last seen, picture or wallpaper. A null or empty picture
     * Uri falls back to the default avatar, and a null name shows the placeholder contact name; a
     * null wallpaper Uri passes null, leaving no wallpaper image.
     */
    private void showContact() {
        if (chat.getUserPictureUri() != null && !chat.getUserPictureUri().isEmpty()) {
            pictureView.setImageURI(Uri.parse(chat.getUserPictureUri()));
        } else {
            pictureView.setImageResource(R.drawable.avatar_contact_call);
        }
        nameView.setText(chat.getName() != null ? chat.getName() : getString(R.string.contact_name));
        lastSeenView.setText(chat.getLastSeen());
        wallpaperView.setImageURI(chat.getBackgroundImageUri() != null ? Uri.parse(chat.getBackgroundImageUri()) : null);
    }

    /**
     * The fields start from the chat's current values; only Save writes them back and refreshes
     * the toolbar, Cancel leaves the chat as it was. Saving an empty name stores "" rather than
     * null, so showContact shows it blank, not as the placeholder.
     */
    private void showContactDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.contact_info_dialog, null, false);
        final EditText nameEdit = view.findViewById(R.id.name_editText);
        final EditText lastSeenEdit = view.findViewById(R.id.last_seen_editText);
        nameEdit.setText(chat.getName());
        lastSeenEdit.setText(chat.getLastSeen());
        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chat.setName(nameEdit.getText().toString());
                        chat.setLastSeen(lastSeenEdit.getText().toString());
                        showContact();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Any image may be chosen; the request code alone tells onActivityResult whether it becomes
     * the avatar, the wallpaper or a picture message.
     */
    private void pickImage(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /**
     * Adds a message sent by the user at the current time.
     */
    private void addMessage(int type, String text, String picture, String duration) {
        // The time is formatted now with the device's 12/24-hour setting and kept as text. The
        // inserted index is size - 1 after the add: with 3 messages the new one lands at index 3,
        // size becomes 4, and 4 - 1 = 3 is notified.
        Message message = new Message();
        message.setType(type);
        message.setText(text);
        message.setPicture(picture);
        message.setDuration(duration);
        message.setTime(DateFormat.getTimeFormat(this).format(new Date()));
        chat.getMessages().add(message);
        adapter.notifyItemInserted(chat.getMessages().size() - 1);
    }

    /**
     * Stores the chat row and replaces its stored messages, then returns the chat to the caller.
     */
    private void saveAndFinish() {
        // Set just before saving, so the chats list shows when the chat was left.
        chat.setTimestamp(System.currentTimeMillis());
        MainActivity.conversationStore.updateConversation(chat);
        // Stored messages have no ids of their own here, so every stored message of the chat is
        // deleted and the list reinserted in order; this captures edits, removals and reordering,
        // and deleting first keeps the rows from doubling.
        MainActivity.messageStore.deleteMessagesByConversation(chat.id);
        for (Message message : chat.getMessages()) {
            MainActivity.messageStore.insertMessage(chat.id, message);
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("conversation", chat);
        returnIntent.putExtra("position", position);
        // The caller reads "conversation" and "position" from this intent to update its list.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back saves too, so leaving by back or by up stores the chat either way.
        saveAndFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_contact:
                showContactDialog();
                break;
            case R.id.send_btn:
                String text = inputField.getText().toString();
                // Empty input is ignored; type 0 is a sent text. The text is not trimmed, so
                // spaces alone are sent.
                if (!text.isEmpty()) {
                    addMessage(0, text, null, null);
                    inputField.setText("");
                }
                break;
            case R.id.attach_btn:
                pickImage(REQUEST_PICTURE_MESSAGE);
                break;
            case R.id.voice_btn:
                // Type 4 is a sent voice message, with no text and the fixed duration "00:00".
                addMessage(4, "", null, "00:00");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or edit changes nothing. uri is null when the result carries no data
        // Uri.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String uri = data.getData() != null ? data.getData().toString() : null;
        switch (requestCode) {
            // The position is the one MessageListAdapter sent; a missing extra reads as 0, the
            // first message.
            case REQUEST_EDIT_MESSAGE:
                // EditMessageActivity leaves out "msg" when the message was deleted.
                int messagePosition = data.getIntExtra("position", 0);
                Message message = (Message) data.getSerializableExtra("msg");
                if (message != null) {
                    chat.getMessages().set(messagePosition, message);
                } else {
                    chat.getMessages().remove(messagePosition);
                }
                // A full refresh covers both the replaced and the removed case.
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_CONTACT_PICTURE:
                chat.setUserPictureUri(uri);
                showContact();
                break;
            case REQUEST_WALLPAPER:
                chat.setBackgroundImageUri(uri);
                showContact();
                break;
            case REQUEST_PICTURE_MESSAGE:
                // Type 2 is a sent picture with an empty caption.
                addMessage(2, "", uri, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        Intent intent = getIntent();
        // The caller must put the chat under "conversation"; a missing position reads as 0.
        chat = (Chat) intent.getSerializableExtra("conversation");
        position = intent.getIntExtra("position", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up arrives as android.R.id.home in onOptionsItemSelected; the title is hidden because
        // the toolbar shows the contact views instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pictureView = findViewById(R.id.toolbar_picture);
        nameView = findViewById(R.id.toolbar_name);
        lastSeenView = findViewById(R.id.toolbar_last_seen);
        wallpaperView = findViewById(R.id.wallpaper);
        inputField = findViewById(R.id.message_input);
        showContact();

        // The adapter keeps this list itself, which is why additions and edits to
        // chat.getMessages() show after a notify.
        adapter = new MessageListAdapter(this, chat.getMessages());
        RecyclerView recyclerView = findViewById(R.id.messages_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // All four route to onClick, which tells them apart by view id.
        findViewById(R.id.toolbar_contact).setOnClickListener(this);
        findViewById(R.id.send_btn).setOnClickListener(this);
        findViewById(R.id.attach_btn).setOnClickListener(this);
        findViewById(R.id.voice_btn).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_conversation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up saves exactly as back does.
        if (id == android.R.id.home) {
            saveAndFinish();
        } else if (id == R.id.action_call) {
            // The call screen gets only the name and picture Uri; nothing comes back from it.
            Intent intent = new Intent(this, VoipActivity.class);
            intent.putExtra("name", chat.getName());
            intent.putExtra("photo", chat.getUserPictureUri());
            startActivity(intent);
        } else if (id == R.id.action_contact_picture) {
            pickImage(REQUEST_CONTACT_PICTURE);
        } else if (id == R.id.action_wallpaper) {
            pickImage(REQUEST_WALLPAPER);
        }

        // True for every item, including ones matched by no branch.
        return true;
    }
}
