/*
 * Supplies the cow screen's two pages: the details fragment, and an injections fragment for the
 * given ear tag. Both fragments are created once in the constructor. Titles and the page count
 * come from BeastPages by position, so the array order must match the enum order.
 */
package com.galneno.beastdetail;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.support.v13.app.FragmentPagerAdapter;

import com.galneno.injections.InjectionsFragment;

public class BeastPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;
    private final Resources resources;

    public BeastPagerAdapter(FragmentManager fm, Resources resources, String earTag) {
        super(fm);
        this.resources = resources;
        // Index 0 is DETAILS and 1 is INJECTIONS. The details fragment takes no tag because it
        // reads the tag from the activity's intent.
        fragments = new Fragment[] {
                new BeastDetailFragment(),
                InjectionsFragment.newInstance(earTag)
        };
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return resources.getString(BeastPages.values()[position].stringResId);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return BeastPages.values().length;
    }
}
