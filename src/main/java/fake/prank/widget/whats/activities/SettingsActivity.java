package fake.prank.widget.whats.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import fake.prank.widget.whats.R;

/**
 * The settings screen; it writes the same store that Preferences reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entries in R.xml.settings write to the default store that Preferences reads.
        addPreferencesFromResource(R.xml.settings);
    }
}
