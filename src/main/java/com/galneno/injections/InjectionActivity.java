/*
 * Shows one injection, picked by the last path segment of the launching intent's data URI, and
 * offers up, edit, calendar reminder and delete actions from its menu. The detail fragment in the
 * layout loads the record and passes it back through onInjectionLoaded, which stores it and sets
 * the title. Until that callback arrives, the reminder action only shows a failure toast. Delete
 * runs a content-resolver delete off the main thread and closes the screen once it finishes.
 */
package com.galneno.injections;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galneno.R;
import com.galneno.base.ErmActivity;
import com.galneno.persistence.GalneNoProvider;

public class InjectionActivity extends ErmActivity implements InjectionDetailFragment.OnInjectionLoadedCallback {

    /**
     * Null until the detail fragment's load completes; calendarRemind reads it to decide between a
     * toast and the calendar.
     */
    private Injection injection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_injection);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_injection_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigate().upToHomeActivity();
                handled = true;
                break;
            case R.id.menu_item_edit:
                // Edit receives the whole data URI, while delete below receives only its last path
                // segment as the row id.
                navigate().toEdit(getIntent().getData());
                handled = true;
                break;
            case R.id.menu_item_reminder:
                calendarRemind();
                handled = true;
                break;
            case R.id.menu_item_delete:
                deleteInjection(getIntent().getData().getLastPathSegment());
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void calendarRemind() {
        if (injection == null) {
            popToast(getString(R.string.calendar_insert_failed));
        } else {
            navigate().toCalendarFor(injection);
        }
    }

    private void deleteInjection(final String id) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Removes rows whose _id equals the id, which is bound as a selection argument
                // rather than concatenated into the SQL.
                getContentResolver().delete(GalneNoProvider.URIs.SCHEDULED_INJECTION.uri(),
                        GalneNoProvider.Injection._id.name() + "= ?", new String[]{id});
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                popToast(getString(R.string.deleted));
                finish();
            }
        }.execute();
    }

    @Override
    public void onInjectionLoaded(Injection injection) {
        this.injection = injection;
        getActionBar().setTitle(injection.name);
    }
}
