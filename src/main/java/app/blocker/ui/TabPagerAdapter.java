/*
 * Pages between two fixed UsageStatsFragment tabs, built once in the constructor with modes 0 and
 * 1 and their own app lists. getItem returns those same two instances for positions 0 and 1, and
 * null for any other position.
 */
package app.blocker.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.usagestats.UsageStatsFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private UsageStatsFragment firstFragment;
    private UsageStatsFragment secondFragment;
    
    public TabPagerAdapter(FragmentManager fm, List firstList, List secondList) {
        super(fm);
        this.firstFragment = UsageStatsFragment.newInstance(0, firstList);
        // The list is passed both to newInstance and again through setAppList.
        this.firstFragment.setAppList(firstList);
        this.secondFragment = UsageStatsFragment.newInstance(1, secondList);
        this.secondFragment.setAppList(secondList);
    }

    @Override
    public int getCount() {
        // This count must match the positions getItem handles.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
    
        if (position == 0)
            return this.firstFragment;
        if (position == 1)
            return this.secondFragment;
        return null;
        
    }
}
