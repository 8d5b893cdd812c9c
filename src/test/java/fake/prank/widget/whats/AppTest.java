package fake.prank.widget.whats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.db.ConversationDb;
import fake.prank.widget.whats.db.MessageDb;
import fake.prank.widget.whats.model.Chat;
import fake.prank.widget.whats.model.Message;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Helpers of the tests, which drive the app from MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The stores are singletons kept across a process; each test gets its own.
     */
    @Before
    public void newStores() throws Exception {
        // Setting the static "instance" field to null makes the next access build a fresh store,
        // so no test sees rows left by another.
        for (Class<?> store : new Class<?>[]{ConversationDb.class, MessageDb.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static MainActivity startMain(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and tabs exist
        // when it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The view of the tab at that index: 0 chats, 1 status, 2 calls.
     */
    protected static View tab(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Goes through the pager's adapter, so index is the tab index and not a child position.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * A chat of that name whose messages are sent texts.
     */
    protected static Chat chat(String name, String... texts) {
        Chat chat = new Chat();
        chat.setName(name);
        for (String text : texts) {
            Message message = new Message();
            message.setText(text);
            chat.getMessages().add(message);
        }
        return chat;
    }

    /**
     * Runs what is posted and lays out the screens.
     */
    protected static void idle() {
        // A second of main-looper time lets posted work and layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Makes an app of that package take the intent.
     */
    protected static void install(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // After this, the package manager resolves the intent to that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idles first so the list is laid out. findViewHolderForAdapterPosition returns null for a
        // row that has not been laid out.
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }
}
