/*
 * Drives the conversation screen, the message editor and the call screen through Robolectric, then
 * checks what reaches the conversation store and what each screen hands back as its result. Each
 * test opens a chat from the main screen or builds a screen from an intent, acts on its views and
 * menu items, and passes every child screen's result to its parent by hand with receiveResult. The
 * fields main and open are set by openNewChat and read by leave, so leave only works after
 * openNewChat in the same test.
 */
package fake.prank.widget.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fake.prank.widget.whats.activities.ConversationActivity;
import fake.prank.widget.whats.activities.EditMessageActivity;
import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.activities.VoipActivity;
import fake.prank.widget.whats.model.Chat;
import fake.prank.widget.whats.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.function.Supplier;

public class ConversationTest extends AppTest {

    /**
     * Set by openNewChat and read by leave, which delivers the chat's result to this screen; it is
     * null until openNewChat runs.
     */
    private MainActivity main;
    /**
     * The intent the main screen started for the chat. leave passes it to receiveResult so the
     * result is tied to that request.
     */
    private Intent open;

    /**
     * Opens a new chat from the chats tab's button.
     */
    private ConversationActivity openNewChat() {
        main = startMain(new Intent());
        // Tab 0 is the chats tab. Its floating button starts the conversation screen only as a
        // queued intent, so nextStarted takes that intent and the next line builds the activity
        // from it.
        tab(main, 0).findViewById(R.id.fab).performClick();
        open = nextStarted();
        return Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
    }

    /**
     * Types the text into the input and presses send. writtenChatIsListedAndStored shows that
     * sending an empty string stores nothing.
     */
    private static void send(ConversationActivity conversation, String text) {
        ((EditText) conversation.findViewById(R.id.message_input)).setText(text);
        conversation.findViewById(R.id.send_btn).performClick();
    }

    /**
     * Leaves the chat and hands its result to the main screen; gives back the stored messages.
     */
    private ArrayList<Message> leave(ConversationActivity conversation) {
        // Back makes the chat set its result, and the next line delivers that result to main as
        // the system would. Only after that is the chat read back; get(0) assumes the chat just
        // left is the first one stored.
        conversation.onBackPressed();
        shadowOf(main).receiveResult(open, shadowOf(conversation).getResultCode(), shadowOf(conversation).getResultIntent());
        return MainActivity.conversationStore.getConversations().get(0).getMessages();
    }

    /**
     * Clicks the row at position in the messages list and builds the editor from the intent the
     * click queued. peekNextStartedActivity leaves that intent in the queue, so the caller can
     * later pop it with getNextStartedActivity and pair it with the editor's result.
     */
    private static EditMessageActivity edit(ConversationActivity conversation, int position) {
        row((RecyclerView) conversation.findViewById(R.id.messages_recyclerView), position).itemView.performClick();
        return Robolectric.buildActivity(EditMessageActivity.class, shadowOf(conversation).peekNextStartedActivity()).setup().get();
    }

    /**
     * Registers a content stream for uri, serving the avatar_contact_call resource as its bytes,
     * so the screen can open the picked item. It then takes the intent started by the click just
     * before, checks that it asks for an image, and answers RESULT_OK with uri as the data. It
     * must come straight after the click that opens the picker.
     */
    private static void pick(final Activity activity, String uri) {
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return activity.getResources().openRawResource(R.drawable.avatar_contact_call);
            }
        });
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Action and type are joined into one string, so a mismatch in either shows both in the
        // failure message.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.getAction() + " " + picker.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void writtenChatIsListedAndStored() {
        ConversationActivity conversation = openNewChat();
        // Tapping the toolbar contact opens the dialog that sets the chat's name and last-seen
        // text.
        conversation.findViewById(R.id.toolbar_contact).performClick();
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.name_editText)).setText("Neo");
        ((EditText) dialog.findViewById(R.id.last_seen_editText)).setText("online");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("online", ((TextView) conversation.findViewById(R.id.toolbar_last_seen)).getText().toString());
        send(conversation, "one");
        send(conversation, "");
        send(conversation, "two");

        ArrayList<Message> stored = leave(conversation);
        assertEquals("one two", stored.get(0).getText() + " " + stored.get(1).getText());
        assertEquals(2, stored.size());
        // Row 0 of the chats list must show the name entered in the dialog and the text of the
        // newest message, "two".
        RecyclerView.ViewHolder row = row((RecyclerView) tab(main, 0).findViewById(R.id.chats_recyclerView), 0);
        assertEquals("Neo", ((TextView) row.itemView.findViewById(R.id.chat_name)).getText().toString());
        assertEquals("two", ((TextView) row.itemView.findViewById(R.id.chat_last_message)).getText().toString());
    }

    @Test
    public void pictureAndVoiceMessagesAndPicturesAreStored() {
        ConversationActivity conversation = openNewChat();
        conversation.findViewById(R.id.attach_btn).performClick();
        pick(conversation, "content://pictures/1");
        conversation.findViewById(R.id.voice_btn).performClick();
        // The contact-picture and wallpaper menu items also open pickers, but their answers go
        // into fields of the chat, not into messages.
        shadowOf(conversation).clickMenuItem(R.id.action_contact_picture);
        pick(conversation, "content://pictures/2");
        shadowOf(conversation).clickMenuItem(R.id.action_wallpaper);
        pick(conversation, "content://pictures/3");

        ArrayList<Message> stored = leave(conversation);
        // Expected values: the picture message has type 2 and keeps the picked uri; the voice
        // message has type 4 and duration 00:00.
        assertEquals("2 content://pictures/1", stored.get(0).getType() + " " + stored.get(0).getPicture());
        assertEquals("4 00:00", stored.get(1).getType() + " " + stored.get(1).getDuration());
        Chat chat = MainActivity.conversationStore.getConversations().get(0);
        assertEquals("content://pictures/2 content://pictures/3", chat.getUserPictureUri() + " " + chat.getBackgroundImageUri());
    }

    @Test
    public void editedMessageIsSavedAndDeletedOneRemoved() {
        ConversationActivity conversation = openNewChat();
        send(conversation, "hi");
        send(conversation, "bye");
        // Edits the first message. Its text becomes "hello", the author row is tapped once, and
        // save is pressed; the editor's result then goes back to the chat with the intent that
        // started the editor.
        EditMessageActivity edit = edit(conversation, 0);
        ((EditText) edit.findViewById(R.id.msgEditText)).setText("hello");
        edit.findViewById(R.id.set_author_container).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        shadowOf(conversation).receiveResult(shadowOf(conversation).getNextStartedActivity(),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // "bye" is still at position 1 after the first edit.
        edit = edit(conversation, 1);
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        assertNull(shadowOf(edit).getResultIntent().getSerializableExtra("msg"));
        shadowOf(conversation).receiveResult(shadowOf(conversation).getNextStartedActivity(),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ArrayList<Message> stored = leave(conversation);
        assertEquals(1, stored.size());
        assertEquals("1 hello", stored.get(0).getType() + " " + stored.get(0).getText());
    }

    @Test
    public void editorRefusesEmptyTextAsksOnBackAndSetsStatusTimeAndDuration() {
        // Builds the editor straight from a type-4 message, so the duration field can be reached
        // without a chat.
        Message voice = new Message();
        voice.setType(4);
        voice.setText("caption");
        EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class,
                new Intent().putExtra("msg", voice)).setup().get();
        ImageView status = edit.findViewById(R.id.forward_status);
        // Each tap on the status row changes the icon. Three taps must give received, read and
        // server-receive, in that order.
        int[] icons = {R.drawable.msg_status_client_received, R.drawable.msg_status_client_read, R.drawable.msg_status_server_receive};
        for (int icon : icons) {
            ((View) status.getParent()).performClick();
            assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
        }
        ((View) edit.findViewById(R.id.timeTextView).getParent()).performClick();
        TimePickerDialog picker = (TimePickerDialog) dialog();
        // Time 9 h 5 min, once confirmed, is expected as "9:05 AM". The duration picker below is
        // set to 0 and 7 and is expected as "00:07".
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((View) edit.findViewById(R.id.durationTextView).getParent()).performClick();
        picker = (TimePickerDialog) dialog();
        picker.updateTime(0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) edit.findViewById(R.id.msgEditText)).setText("new caption");
        // Back with an unsaved change asks first. The positive button saves, so the result carries
        // the edited message.
        edit.onBackPressed();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Message saved = (Message) shadowOf(edit).getResultIntent().getSerializableExtra("msg");
        assertEquals("9:05 AM 00:07", saved.getTime() + " " + saved.getDuration());
        assertEquals("4 new caption", saved.getType() + " " + saved.getText());

        // An empty message cannot be saved: a toast appears and the editor stays open. Back and
        // then the negative button close it without saving.
        Message empty = new Message();
        edit = Robolectric.buildActivity(EditMessageActivity.class, new Intent().putExtra("msg", empty)).setup().get();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("The message is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void callScreenTogglesTheProximityLockAndCloses() {
        ConversationActivity conversation = openNewChat();
        shadowOf(conversation).clickMenuItem(R.id.action_call);
        Intent call = shadowOf(conversation).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), call.getComponent().getClassName());
        // Built with a controller so the test can drive pause, resume and destroy itself.
        ActivityController<VoipActivity> controller = Robolectric.buildActivity(VoipActivity.class, call).setup();
        VoipActivity voip = controller.get();
        // A new chat's call screen shows the default name "Contact" and the avatar_contact_call
        // picture.
        assertEquals("Contact", ((TextView) voip.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.avatar_contact_call,
                shadowOf(((ImageView) voip.findViewById(R.id.profile_picture)).getDrawable()).getCreatedFromResId());
        // The newest wake lock is held while the call screen is resumed. The speaker button
        // releases and re-takes it, pause releases it, and resume takes it again.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        voip.findViewById(R.id.speaker_btn).performClick();
        assertFalse(lock.isHeld());
        voip.findViewById(R.id.speaker_btn).performClick();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());
        voip.findViewById(R.id.end_call_btn).performClick();
        assertTrue(voip.isFinishing());
        // After end call finishes the screen, the rest of the lifecycle runs and the lock must end
        // up released.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }
}
