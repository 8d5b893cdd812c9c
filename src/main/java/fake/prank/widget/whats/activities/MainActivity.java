/*
 * Hosts the main screen: a toolbar whose title the user can rename, and a ViewPager with chats,
 * status and calls tabs. onCreate opens the conversation and message databases into static fields,
 * builds the three fragments and their titles in matching order, and then acts on optional launch
 * extras to show an interstitial ad or open a link. A first-run flag read from Preferences chooses
 * between a one-time toolbar hint and the rating dialog, and it is cleared during the same
 * onCreate. Results of started activities are forwarded to every fragment.
 */
package fake.prank.widget.whats.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fake.prank.widget.whats.R;
import fake.prank.widget.whats.Preferences;
import fake.prank.widget.whats.adapters.TabsPagerAdapter;
import fake.prank.widget.whats.db.ConversationDb;
import fake.prank.widget.whats.db.MessageDb;
import fake.prank.widget.whats.fragments.CallsFragment;
import fake.prank.widget.whats.fragments.ChatsFragment;
import fake.prank.widget.whats.fragments.RateAppDialog;
import fake.prank.widget.whats.fragments.StatusFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity that is launched at the app start
 * and shows a tab layout for all the chats, status and calls.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Both are set in onCreate from getInstance, which is passed the application context rather
     * than the activity; they are public static so other classes can reach them.
     */
    public static ConversationDb conversationStore;
    public static MessageDb messageStore;

    private Toolbar toolbar;
    private InterstitialAd interstitialAd;

    /**
     * Tries the store app's scheme first, and if no activity handles it, opens the same search as
     * a web page. A failure of the fallback is not caught.
     */
    public static void openPlayStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:SampleStudio")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=pub:SampleStudio")));
        }
    }

    /**
     * The title is stored trimmed under "toolbarTitle" and then read back through getToolbarTitle
     * rather than applied directly, so the toolbar shows whatever that getter returns for the
     * saved value. Cancel changes nothing.
     */
    private void showToolbarTitleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_name_dialog,
                null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.edit);
        final EditText titleEdit = view.findViewById(R.id.toolbar_title_editText);
        titleEdit.requestFocus();
        titleEdit.setHint(R.string.app_name);
        builder.setView(view);

        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Preferences.putString(MainActivity.this, "toolbarTitle", titleEdit.getText().toString().trim());
                if (toolbar != null) {
                    toolbar.setTitle(Preferences.getToolbarTitle(MainActivity.this));
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Every attached fragment receives every result, so each one must check requestCode itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window and layout are
        // built.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Preferences.getToolbarTitle(this));
        setSupportActionBar(toolbar);

        // The first run shows only the hint. The rating dialog can appear from the next onCreate
        // onward, because isFirstRun is cleared further down; a recreated activity, such as after
        // rotation, counts as a later run.
        if (Preferences.isFirstRun(this)) {
            // Show the hint to change the toolbar title
            TapTargetView.showFor(this, TapTarget.forView(toolbar.getChildAt(0), getString(R.string.toolbar_hint_title)).targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView targetView) {
                            super.onTargetClick(targetView);
                            showToolbarTitleDialog();
                        }
                    });
        } else if (!Preferences.isAlreadyRated(this)) {
            new RateAppDialog().show(getSupportFragmentManager(), "rate");
        }

        // The toolbar's first child opens the same rename dialog on every run, not only from the
        // hint.
        toolbar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToolbarTitleDialog();
            }
        });

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        final ViewPager viewPager = findViewById(R.id.view_pager);

        conversationStore = ConversationDb.getInstance(getApplicationContext());
        messageStore = MessageDb.getInstance(getApplicationContext());

        // Initialize the fragments for chats, status and calls
        ChatsFragment chatsFragment = ChatsFragment.newInstance(0);
        StatusFragment statusFragment = StatusFragment.newInstance(1);
        CallsFragment callsFragment = CallsFragment.newInstance(2);
        // The fragment order, the indices given to newInstance and the title order must agree,
        // because the adapter pairs them by position.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(chatsFragment);
        fragmentList.add(statusFragment);
        fragmentList.add(callsFragment);

        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.chats));
        tabTitles.add(getString(R.string.status));
        tabTitles.add(getString(R.string.calls));

        // Set ViewPager's adapter and TabLayout
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);

        // Need to tell the minimum number of off-screen views to keep around
        viewPager.setOffscreenPageLimit(3);
        // With three pages, the limit of 3 set above keeps all of them alive while the user
        // switches tabs.
        viewPager.setAdapter(adapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        // Make isFirstRun as false
        // after the app has been opened for the first time
        Preferences.putBoolean(this, "isFirstRun", false);

        Intent intent = getIntent();
        // SHOW_INTERSTITIAL wins if both extras are present, and only its presence counts, not its
        // value. The ad is shown as soon as it loads.
        if (intent.hasExtra("SHOW_INTERSTITIAL")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("D4959CDCCEB5C84F25B8339C9270927E").build());
        } else if (intent.hasExtra("NOTIFICATION_LINK")) {
            try {
                // Any failure here, such as a null or unhandled link, is only logged, and the main
                // screen stays open.
                Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("NOTIFICATION_LINK")));
                startActivity(openLinkIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a title changed on the settings screen.
        toolbar.setTitle(Preferences.getToolbarTitle(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the translate entry for English locales that have a country part, such as en_US or
        // en_GB; a bare "en" does not match.
        if(Locale.getDefault().toString().startsWith("en_")) {
            MenuItem menuItem = menu.findItem(R.id.action_translate);
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_more_apps) {
            openPlayStorePage(this);
        } else if (id == R.id.action_translate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.localize.im/v/z4")));
            } catch (ActivityNotFoundException anfe) {
                // If no app can open the page, the failure is only logged.
                anfe.printStackTrace();
            }
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }
}
