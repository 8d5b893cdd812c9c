/*
 * Covers the status tab's share buttons, the banner on the calls tab, the rating dialog over
 * repeated starts, and a title set in settings. Each button is checked by the intent its click
 * starts.
 */
package fake.prank.widget.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StatusCallsSettingsTest extends AppTest {

    /**
     * Store page for this app's package. It ends every share text.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=fake.prank.widget.whats";

    @Test
    public void shareGoesToThatAppOrItsStorePage() {
        MainActivity main = startMain(new Intent());
        // Once a text/plain SEND handler is installed under that package, sharing goes straight to
        // it. Telegram has no handler, so its market details page opens. For Facebook, activity
        // checking is on and only a browser matches, so the web store page opens.
        install(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.whatsapp");
        tab(main, 1).findViewById(R.id.whatsapp_share).performClick();
        Intent share = nextStarted();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Make fake chats with this app: " + LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        tab(main, 1).findViewById(R.id.telegram_share).performClick();
        assertEquals("market://details?id=org.telegram.messenger", nextStarted().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.facebook.katana";
        install(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "browser");
        shadowOf(main.getApplication()).checkActivities(true);
        tab(main, 1).findViewById(R.id.facebook_share).performClick();
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void moreShareOpensTheChooser() {
        tab(startMain(new Intent()), 1).findViewById(R.id.more_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));
    }

    @Test
    public void callsTabShowsWithItsBanner() {
        MainActivity main = startMain(new Intent());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        assertTrue(tab(main, 2).findViewById(R.id.adView).isShown());
    }

    @Test
    public void ratingShowsAfterFirstRunUntilRated() {
        // The first start shows no dialog, so the rating dialog only appears from the second start
        // on.
        startMain(new Intent());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        startMain(new Intent());
        Dialog rating = dialog();
        rating.findViewById(R.id.btn_rate_close).performClick();
        assertFalse(rating.isShowing());
        // Closing the rating dialog dismisses it and starts nothing.
        assertEquals(null, nextStarted());

        MainActivity main = startMain(new Intent());
        rating = dialog();
        rating.findViewById(R.id.btn_rate).performClick();
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=fake.prank.widget.whats", nextStarted().getDataString());
        assertTrue(Preferences.isAlreadyRated(main));

        startMain(new Intent());
        // After rating, a fourth start adds no dialog, so the count stays at the two rating
        // dialogs from the second and third starts.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void titleSetInSettingsShowsOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        // Main is paused and stopped while settings is open, as in a real switch. Restarting it
        // afterwards makes it read the changed title again.
        main.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
        ((EditTextPreference) settings.findPreference("toolbarTitle")).setText("From settings");
        main.restart().start().resume();
        assertEquals("From settings", ((Toolbar) main.get().findViewById(R.id.toolbar)).getTitle().toString());
    }
}
