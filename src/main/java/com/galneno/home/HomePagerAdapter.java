package com.galneno.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.support.v13.app.FragmentPagerAdapter;

/**
 * Pages and titles follow the declaration order of HomePages, so position 0 is CATTLE and position
 * 1 is INJECTIONS.
 */
class HomePagerAdapter extends FragmentPagerAdapter {

    private final Resources resources;

    HomePagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        this.resources = resources;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return resources.getString(HomePages.values()[position].stringResId);
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager holds no page for this position, so each Home
        // screen builds its own.
        return HomePages.values()[position].newFragment();
    }

    @Override
    public int getCount() {
        return HomePages.values().length;
    }

}
