/*
 * Robolectric tests of the chats tab: the empty-list hint with its icon, listing, opening a new or
 * tapped chat and applying its result, search, and long-press deletion. Rows are read through
 * row(), which idles the main looper first so bound views exist. ConversationActivity never runs;
 * its result is fed back with receiveResult.
 */
package fake.prank.widget.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import fake.prank.widget.whats.activities.ConversationActivity;
import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.graphics.CenteredImageSpan;
import fake.prank.widget.whats.model.Chat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatsTest extends AppTest {

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) tab(main, 0).findViewById(R.id.chats_recyclerView);
    }

    private static String rowText(MainActivity main, int position, int id) {
        return ((TextView) row(list(main), position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Starts the app with these chats stored.
     */
    private static MainActivity startWith(Chat... chats) {
        // Inserts go through MainActivity.conversationStore, so the app is started once before
        // them and again after, and the second activity lists them.
        startMain(new Intent());
        for (Chat chat : chats) {
            MainActivity.conversationStore.insertConversation(chat);
        }
        return startMain(new Intent());
    }

    @Test
    public void listShowsStoredChatsOrTheWelcomeHint() {
        TextView hint = tab(startMain(new Intent()), 0).findViewById(R.id.no_chats_hint);
        // With no chats the hint shows, and its text carries exactly one CenteredImageSpan, so its
        // placeholder was turned into the icon.
        assertTrue(hint.isShown());
        Spanned text = (Spanned) hint.getText();
        assertEquals(1, text.getSpans(0, text.length(), CenteredImageSpan.class).length);

        MainActivity main = startWith(chat("Alice", "hello", "bye"));
        assertEquals(View.GONE, tab(main, 0).findViewById(R.id.no_chats_hint).getVisibility());
        assertEquals("Alice", rowText(main, 0, R.id.chat_name));
        // The preview is the last message, not the first.
        assertEquals("bye", rowText(main, 0, R.id.chat_last_message));
    }

    @Test
    public void newChatIsStoredOpenedAndReplacedByItsResult() {
        MainActivity main = startMain(new Intent());
        tab(main, 0).findViewById(R.id.fab).performClick();
        Intent open = nextStarted();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        Chat chat = (Chat) open.getSerializableExtra("conversation");
        // The fab stores a new chat before opening it: the chat sent carries the last stored id,
        // and exactly one chat is stored.
        assertEquals(MainActivity.conversationStore.getLastConversationId(), chat.id);
        assertEquals(1, MainActivity.conversationStore.getConversations().size());

        shadowOf(main).receiveResult(open, Activity.RESULT_OK,
                new Intent().putExtra("conversation", chat("Neo")).putExtra("position", 0));
        // The result replaces the row at the returned position 0.
        assertEquals("Neo", rowText(main, 0, R.id.chat_name));
    }

    @Test
    public void tappedChatOpensAndItsResultReplacesIt() {
        MainActivity main = startWith(chat("Alice"), chat("Bob"));
        row(list(main), 1).itemView.performClick();
        Intent open = nextStarted();
        // 99 is the code ChatListAdapter starts chats with.
        assertEquals(99, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals("Bob", ((Chat) open.getSerializableExtra("conversation")).getName());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK,
                new Intent().putExtra("conversation", chat("Bobby")).putExtra("position", open.getIntExtra("position", -1)));
        // The result carries back the position it was sent, 1, so Bob's row becomes Bobby.
        assertEquals("Bobby", rowText(main, 1, R.id.chat_name));

        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent());
        // A result without a chat shows this toast instead of changing the list.
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByNameAndEmptyShowsAll() {
        MainActivity main = startWith(chat("Alice"), chat("Bob"), chat("Carol"));
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.chat_search).getActionView();
        search.setQuery("bO", false);
        // "bO" matches only Bob, ignoring case.
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("Bob", rowText(main, 0, R.id.chat_name));
        row(list(main), 0).itemView.performClick();
        // Bob is shown at 0 but opens with its full-list index, 1.
        assertEquals(1, nextStarted().getIntExtra("position", -1));

        search.setQuery("", false);
        // An empty query shows all three again.
        assertEquals(3, list(main).getAdapter().getItemCount());
    }

    @Test
    public void longPressDeletesTheChatAndItsMessagesOnYes() {
        MainActivity main = startWith(chat("Alice", "hello"));
        int id = MainActivity.conversationStore.getLastConversationId();
        row(list(main), 0).itemView.performLongClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // No keeps the chat.
        assertEquals(1, list(main).getAdapter().getItemCount());

        row(list(main), 0).itemView.performLongClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertEquals(0, MainActivity.conversationStore.getConversations().size());
        // Yes removes the chat and its messages; id was read before the delete so the message
        // lookup still has it.
        assertEquals(0, MainActivity.messageStore.getMessages(id).size());
    }
}
