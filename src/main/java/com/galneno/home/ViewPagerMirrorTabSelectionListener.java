/*
 * Other half of the pair with TabMirrorViewPagerSelectionListener. Choosing a tab moves the pager
 * to the page at the tab's index, so tab and page stay in step in both directions.
 */
package com.galneno.home;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

/**
 * Moves the pager to the page of the selected action bar tab.
 */
class ViewPagerMirrorTabSelectionListener implements ActionBar.TabListener {

    private final ViewPager viewPager;

    ViewPagerMirrorTabSelectionListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // The tab index doubles as the page index, e.g. selecting tab 1 shows page 1.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Unselect and reselect need no work, because the page change alone follows the selected tab.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
