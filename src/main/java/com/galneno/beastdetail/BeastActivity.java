/*
 * Shows one beast, found by the last path segment of the launching intent's URI, in a two-tab
 * pager, and handles its menu and list callbacks. The action-bar tabs and the ViewPager keep each
 * other in step through TabListener and ViewPagerListener. Menu items edit the beast, delete it,
 * or add an injection for it; calf and injection callbacks open detail or edit screens through
 * navigate(). Deleting runs the provider delete on a background thread, then shows a toast and
 * finishes on the main thread.
 */
package com.galneno.beastdetail;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.galneno.R;
import com.galneno.base.ErmActivity;
import com.galneno.cattlelist.CalfListItemView;
import com.galneno.injections.Injection;
import com.galneno.injections.InjectionInteractionCallbacks;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.Cow;
import com.novoda.notils.caster.Views;

public class BeastActivity extends ErmActivity implements CalfListItemView.CalfClickCallbacks,
        InjectionInteractionCallbacks {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beast);
        setupActionBar();
    }

    private void setupActionBar() {
        // The URI's last path segment is taken as the ear tag, and the pager adapter uses it to
        // load this beast's pages.
        String earTag = getIntent().getData().getLastPathSegment();
        viewPager = Views.findById(this, R.id.pager);

        viewPager.setAdapter(new BeastPagerAdapter(getFragmentManager(), getResources(), earTag));
        // A swipe updates the selected tab, and a tab tap sets the pager page, so the two always
        // match.
        viewPager.setOnPageChangeListener(new ViewPagerListener());

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are added only for positions 0 and 1, each titled by the adapter's page title.
        getActionBar().addTab(newTabAtPosition(0));
        getActionBar().addTab(newTabAtPosition(1));
    }

    private ActionBar.Tab newTabAtPosition(int position) {
        ActionBar.Tab tab = getActionBar().newTab();
        tab.setText(viewPager.getAdapter().getPageTitle(position));
        tab.setTabListener(new TabListener());
        return tab;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                navigate().upToHomeActivity();
                handled = true;
                break;
            case R.id.menu_cow_details_edit_cow:
                // Edit reuses the same data URI with ACTION_EDIT, so the edit screen gets the same
                // beast.
                startActivity(new Intent(Intent.ACTION_EDIT, getIntent().getData()));
                handled = true;
                break;
            case R.id.menu_cow_details_delete_cow:
                deleteCow(getIntent().getData().getLastPathSegment());
                handled = true;
                break;
            case R.id.menu_item_cow_list_add_injection:
                String earTag = getIntent().getData().getLastPathSegment();
                navigate().toAddInjectionForCow(earTag);
                handled = true;
                break;
            default:
                // Any id not listed falls through to the base activity, which decides whether it
                // is handled.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void deleteCow(final String earTag) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The ear tag is quoted the same way as in BeastLoader, with each ' doubled. The
                // toast and finish in onPostExecute only run after the delete returns.
                getContentResolver().delete(GalneNoProvider.URIs.COW_RAW.uri(),
                        GalneNoProvider.Cow.earTag.name() + "= '" + String.valueOf(earTag).replace("'", "''") + "'", null);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                popToast(R.string.deleted);
                finish();
            }
        }.execute();
    }

    class ViewPagerListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Needs the tabs from setupActionBar, since a page position is used directly as a tab
            // index.
            getActionBar().setSelectedNavigationItem(position);
        }
    }

    class TabListener implements ActionBar.TabListener {

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }
    }

    @Override
    public void onCalfClick(Cow calf) {
        navigate().toDetailsFor(calf);
    }

    @Override
    public void onRemoveCalfClick(Cow calf) {
        // The beast shown on this screen is treated as the parent the calf is removed from.
        String parentEarTag = getIntent().getData().getLastPathSegment();
        new CattlePersister(getContentResolver()).emancipateCalf(calf, parentEarTag);
    }

    @Override
    public void onClickToView(Injection injection) {
        navigate().toDetailsFor(injection);
    }

    @Override
    public void onClickToEdit(Injection injection) {
        // The injection's numeric id is appended to the injection URI; an id of 7 gives that URI
        // followed by /7.
        Uri uri = ContentUris.withAppendedId(GalneNoProvider.URIs.INJECTION.uri(), injection.id);
        navigate().toEdit(uri);
    }
}
