/*
 * Exercises the home screen: the cattle tab's list and its empty view, the two-way link between
 * the action bar tabs and the pager, and the About menu item. Rows are inflated straight from the
 * adapter, so their text does not depend on layout.
 */
package com.galneno.home;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.HerdTestCase;
import com.galneno.R;
import com.galneno.persistence.CattleType;
import com.galneno.util.ErmTime;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends HerdTestCase {

    @Test
    public void cattleTabListsEveryCowByEarTag() {
        // B2 is stored first yet listed second, which shows the list is sorted by ear tag.
        storeCow("B2", CattleType.COW, new ErmTime(1000));
        storeCow("A1", CattleType.BULL, new ErmTime(2000));
        HomeActivity home = startHome();

        ListView list = home.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        assertEquals("A1", earTagAt(list, 0));
        assertEquals("B2", earTagAt(list, 1));
    }

    @Test
    public void homeOpenedAgainBeforeTheClosedOneIsDestroyedListsTheHerd() {
        storeCow("A1", CattleType.BULL, born(2010));
        // The first home screen is finished but not destroyed when the second one starts, so both
        // exist at once, and the new one must still load the herd.
        startHome().finish();
        HomeActivity home = startHome();

        ListView list = home.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
    }

    @Test
    public void emptyHerdShowsTheEmptyView() {
        HomeActivity home = startHome();

        assertEquals(View.VISIBLE, home.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void tabsAndPagerMoveTogether() {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.pager);
        ActionBar actionBar = home.getActionBar();

        // Selecting a tab moves the pager at once. The reverse direction needs idle() to run
        // pending work before the tab index is checked.
        actionBar.selectTab(actionBar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        idle();
        assertEquals(0, actionBar.getSelectedNavigationIndex());
    }

    @Test
    public void aboutMenuOpensTheAboutScreen() {
        HomeActivity home = startHome();

        clickMenu(home, R.id.menu_item_about);
        Activity about = follow(home);

        assertEquals(context.getString(R.string.title_activity_about), about.getTitle().toString());
        TextView text = about.findViewById(R.id.about_description);
        assertEquals(context.getString(R.string.about), text.getText().toString());
    }

    private static String earTagAt(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row for the given position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.ear_tag)).getText().toString();
    }
}
