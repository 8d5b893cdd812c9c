/*
 * Lets a ViewPager page through a fixed set of fragments, each titled by the string at the same
 * index. The count comes from fragments, so titles must be at least as long or getPageTitle throws
 * on the extra pages.
 */
package fake.prank.widget.whats.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves the given fragments as pages, each under the tab title at the same index.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public TabsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
