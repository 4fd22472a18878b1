/*
 * Hosts the add-injection screen. The layout supplies an AddInjectionFragment, and the activity
 * forwards its only menu action, save, to that fragment together with the content resolver.
 */
package com.galneno.injections;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galneno.R;
import com.galneno.base.ErmActivity;
import com.galneno.util.DeveloperError;

public class AddInjectionActivity extends ErmActivity {

    public static final String EXTRA_EAR_TAG = "com.cattlemanager.extra.ear_tag";

    private AddInjectionFragment addInjectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_injection);

        // The fragment is declared in the layout, so it exists once setContentView returns and can
        // be looked up here.
        this.addInjectionFragment = (AddInjectionFragment) getFragmentManager().findFragmentById(R.id.fragment_add_injection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_injection_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Only the save item is handled; any other item id raises DeveloperError instead of being
        // passed on.
        if (id != R.id.menu_item_save) {
            throw new DeveloperError("Unhandled menu item click");
        }

        addInjectionFragment.saveInjection(getContentResolver());
        return true;
    }
}
