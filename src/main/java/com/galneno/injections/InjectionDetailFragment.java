/*
 * Loads the injection named by the host activity's intent data, shows it in an about layout and
 * then hands the record to the host. The host activity must implement OnInjectionLoadedCallback,
 * because onAttach takes the activity as that callback. Each onResume starts a fresh background
 * query, so coming back to the screen shows the stored values again.
 */
package com.galneno.injections;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneno.R;
import com.galneno.base.ErmFragment;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.InjectionCursorMarshaller;
import com.novoda.notils.caster.Classes;
import com.novoda.notils.caster.Views;

public class InjectionDetailFragment extends ErmFragment {

    private InjectionAboutLayout aboutLayout;
    private OnInjectionLoadedCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity itself becomes the callback that receives each loaded injection.
        callback = Classes.from(activity);
    }

    public static InjectionDetailFragment newInstance() {
        return new InjectionDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_injection_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        aboutLayout = Views.findById(view, R.id.about);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDetails();
    }

    private void updateDetails() {
        new AsyncTask<Void, Void, Injection>() {
            @Override
            protected Injection doInBackground(Void... params) {
                // Selects by _id, taking the id from the last path segment of the activity's
                // intent data URI.
                Cursor cursor = getActivity().getContentResolver().query(GalneNoProvider.URIs.INJECTION.uri(), null,
                        GalneNoProvider.Injection._id.name() + " = ?",
                        new String[]{getActivity().getIntent().getData().getLastPathSegment()}, null);
                // The cursor is moved to its first row before marshalling, so the marshaller reads
                // that row.
                cursor.moveToFirst();
                InjectionCursorMarshaller marshaller = new InjectionCursorMarshaller();
                Injection injection = marshaller.marshall(cursor);
                cursor.close();
                return injection;
            }

            @Override
            protected void onPostExecute(Injection injection) {
                // Runs on the main thread: the view is updated first, then the host is told, so it
                // can set its title and keep the record for reminders.
                aboutLayout.updateWith(injection);
                callback.onInjectionLoaded(injection);
            }
        }.execute();
    }

    public interface OnInjectionLoadedCallback {
        void onInjectionLoaded(Injection injection);
    }
}
