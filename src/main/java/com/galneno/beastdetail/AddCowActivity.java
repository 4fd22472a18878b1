/*
 * Hosts the fragment that adds a cow and gives it the save menu action. The fragment comes from
 * the inflated layout in onCreate, and a save tap passes the content resolver to its saveCow.
 */
package com.galneno.beastdetail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galneno.R;
import com.galneno.base.ErmActivity;
import com.galneno.util.DeveloperError;

public class AddCowActivity extends ErmActivity {

    private AddCowFragment addCowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cow);

        addCowFragment = (AddCowFragment) getFragmentManager().findFragmentById(R.id.fragment_add_cow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cow_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is expected here; any other item id throws DeveloperError, so a new
        // menu entry must be handled before this check.
        if (item.getItemId() != R.id.menu_item_cow_edit_save) {
            throw new DeveloperError("Unhandled menu item click");
        }

        addCowFragment.saveCow(getContentResolver());
        return true;
    }

}
