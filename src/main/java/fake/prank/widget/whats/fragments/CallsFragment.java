/*
 * Shows the calls tab as a static layout with a banner ad; its only logic is packing the tab index
 * into the arguments and loading the ad when the view is created.
 */
package fake.prank.widget.whats.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fake.prank.widget.whats.R;

public class CallsFragment extends Fragment {

    /**
     * Keeps the section number under "index" in the arguments bundle so it survives fragment
     * re-creation; this fragment never reads it back.
     */
    public static CallsFragment newInstance(int sectionNumber) {
        CallsFragment fragment = new CallsFragment();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calls, container, false);

        // Naming a test device makes that device receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("D4DCEDCE612981CE9850045984376C46").build();

        AdView mAdView = view.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        // Set true to indicate this fragment has a menu
        setHasOptionsMenu(true);
        return view;
    }

}
