/*
 * Half of a pair with ViewPagerMirrorTabSelectionListener. Swiping the pager selects the tab at
 * the same index, so tabs must be added in page order.
 */
package com.galneno.home;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * Selects the action bar tab of the page the pager moved to.
 */
class TabMirrorViewPagerSelectionListener extends ViewPager.SimpleOnPageChangeListener {

    private final ActionBar actionBar;

    TabMirrorViewPagerSelectionListener(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onPageSelected(int position) {
        actionBar.setSelectedNavigationItem(position);
    }
}
