/*
 * Hosts the edit-cow fragment declared in the layout and handles the action bar. Up navigates to
 * the home activity, save hands the activity's content resolver to the fragment's saveCow, and any
 * other item throws DeveloperError.
 */
package com.galneno.beastdetail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galneno.R;
import com.galneno.base.ErmActivity;
import com.galneno.util.DeveloperError;

public class EditCowActivity extends ErmActivity {

    private EditCowFragment editCowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cow);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Found only after setContentView has inflated the layout that declares it; menu clicks
        // rely on this field.
        editCowFragment = (EditCowFragment)getFragmentManager().findFragmentById(R.id.fragment_edit_cow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cow_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigate().upToHomeActivity();
                break;
            case R.id.menu_item_cow_edit_save:
                editCowFragment.saveCow(getContentResolver());
                break;
            default:
                throw new DeveloperError("Unhandled menu item click");
        }
        // Every handled item reports the click as consumed.
        return true;
    }
}
