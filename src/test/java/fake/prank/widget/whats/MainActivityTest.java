/*
 * Checks the main screen: its title and three tabs with their fragments, the first-run hint,
 * renaming the title in a dialog, the menu's outgoing links and settings, and the launch extras.
 * The title and the first-run state are kept across starts, so a second startMain in the same test
 * sees what the first one changed.
 */
package fake.prank.widget.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.getkeepsafe.taptargetview.TapTargetView;

import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.activities.SettingsActivity;
import fake.prank.widget.whats.fragments.CallsFragment;
import fake.prank.widget.whats.fragments.ChatsFragment;
import fake.prank.widget.whats.fragments.StatusFragment;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

public class MainActivityTest extends AppTest {

    private static Toolbar toolbar(MainActivity main) {
        return main.findViewById(R.id.toolbar);
    }

    /**
     * Returns the view added last to the decor view. The tap-target hint is placed there, over the
     * content, so the test can find it without an id.
     */
    private static View lastOfWindow(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    private static void rename(MainActivity main, String title) {
        // The toolbar's first child is the title view, and clicking it opens the rename dialog.
        toolbar(main).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.toolbar_title_editText)).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startShowsTitleAndTabs() {
        MainActivity main = startMain(new Intent());
        assertEquals("Fake Chat", toolbar(main).getTitle().toString());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Chats", tabs.getTabAt(0).getText().toString());
        assertEquals("Status", tabs.getTabAt(1).getText().toString());
        assertEquals("Calls", tabs.getTabAt(2).getText().toString());
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof ChatsFragment && fragments.get(0).getView().isShown());
        assertTrue(fragments.get(1) instanceof StatusFragment && fragments.get(1).getView() != null);
        assertTrue(fragments.get(2) instanceof CallsFragment && fragments.get(2).getView() != null);

        Preferences.putString(main, "toolbarTitle", "Mine");
        assertEquals("Mine", toolbar(startMain(new Intent())).getTitle().toString());
    }

    @Test
    public void firstRunHintLeadsToRenameAndShowsOnce() {
        MainActivity main = startMain(new Intent());
        idle();
        View hint = lastOfWindow(main);
        assertTrue(hint instanceof TapTargetView);
        View title = toolbar(main).getChildAt(0);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // The touch point is the centre of the title in window coordinates, so the hint takes the
        // down and up events as a tap on its target.
        float x = at[0] + title.getWidth() / 2f, y = at[1] + title.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The tap removes the hint from the window and opens the rename dialog.
        assertNull(hint.getParent());
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.toolbar_title_editText) != null);

        // A second start shows no hint, so the first run has been recorded.
        assertFalse(lastOfWindow(startMain(new Intent())) instanceof TapTargetView);
    }

    @Test
    public void renameStoresTrimmedTitleOrGivesBackAppName() {
        MainActivity main = startMain(new Intent());
        rename(main, "  Bob  ");
        assertEquals("Bob", toolbar(main).getTitle().toString());
        assertEquals("Bob", Preferences.getToolbarTitle(main));
        rename(main, "   ");
        assertEquals("Fake Chat", toolbar(main).getTitle().toString());
    }

    @Test
    public void menuOpensStoreTranslateAndSettings() {
        MainActivity main = startMain(new Intent());
        assertFalse(toolbar(main).getMenu().findItem(R.id.action_translate).isVisible());
        // With activity checking off, the market: link is started as it is. Once a browser is
        // installed for the web link and checking is turned on, the market intent has no handler,
        // so the web store page is opened instead.
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        assertEquals("market://search?q=pub:SampleStudio", nextStarted().getDataString());
        String web = "https://play.google.com/store/search?q=pub:SampleStudio";
        install(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web)), "browser");
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        assertEquals(web, nextStarted().getDataString());
        shadowOf(main.getApplication()).checkActivities(false);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The translate item is hidden under the default locale and shown once the default locale
        // is French.
        Locale.setDefault(Locale.FRANCE);
        main = startMain(new Intent());
        assertTrue(toolbar(main).getMenu().findItem(R.id.action_translate).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_translate);
        assertEquals("https://www.localize.im/v/z4", nextStarted().getDataString());
    }

    @Test
    public void launchExtrasShowInterstitialOrOpenLink() {
        // With SHOW_INTERSTITIAL set, a dialog shows (InterstitialAd.show puts up a Dialog) and
        // the notification link is not opened. Without it, the link is opened.
        Intent link = new Intent().putExtra("NOTIFICATION_LINK", "https://example.org/news");
        startMain(new Intent(link).putExtra("SHOW_INTERSTITIAL", true));
        assertTrue(dialog().isShowing());
        assertNull(nextStarted());

        startMain(link);
        assertEquals("https://example.org/news", nextStarted().getDataString());
    }
}
