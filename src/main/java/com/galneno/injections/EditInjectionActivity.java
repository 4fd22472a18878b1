/*
 * Hosts the edit-injection screen and its EditInjectionFragment, sending the save menu item to the
 * fragment and the up button to the home activity. It is also the layout's ear-tag click callback,
 * because the fragment takes its host activity as that callback when attached. It launches cow
 * picking itself, receives the chosen ear tag in onActivityResult and hands it to the fragment.
 */
package com.galneno.injections;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galneno.R;
import com.galneno.base.ErmActivity;
import com.galneno.util.DeveloperError;

public class EditInjectionActivity extends ErmActivity implements InjectionAboutEditLayout.OnSetEarTagClickCallback {

    private static final int PICK_EAR_TAG_REQUEST_CODE = 21487;

    private EditInjectionFragment editInjectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_injection);

        // Enables the up affordance that the android.R.id.home case below handles.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        this.editInjectionFragment = (EditInjectionFragment) getFragmentManager().findFragmentById(R.id.fragment_edit_injection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_injection_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigate().upToHomeActivity();
                break;
            case R.id.menu_item_save:
                editInjectionFragment.saveInjection(getContentResolver());
                break;
            default:
                // Any menu item other than home and save raises DeveloperError.
                throw new DeveloperError("Unhandled menu item click");
        }
        return true;
    }

    @Override
    public void onSetEarTagClick() {
        navigate().toPickCow(PICK_EAR_TAG_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Results carrying any other request code are ignored rather than rejected.
        if (requestCode == PICK_EAR_TAG_REQUEST_CODE) {
            String chosenEarTag = data.getStringExtra("com.cattlemanager.extra.PARENT_EAR_TAG");
            editInjectionFragment.setEarTag(chosenEarTag);
        }
    }
}
