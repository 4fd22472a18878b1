/*
 * Shows one cow, found by the last path segment of the host activity's intent data. The screen has
 * a header with the cow's details and a list of the cow's calves, meaning cows whose sire or dam
 * tag equals that segment. The calves come through a loader whose callbacks take the adapter built
 * in onCreateView. The header is re-queried on an AsyncTask on every resume, and that result sets
 * the cow field. When the header's add-calf button is used, a cow picker opens, and the chosen tag
 * is passed with that stored cow to CattlePersister.addCalf.
 */
package com.galneno.beastdetail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galneno.R;
import com.galneno.base.CattleDetailsHeaderLayout;
import com.galneno.base.ErmFragment;
import com.galneno.cattlelist.CalfListItemView;
import com.galneno.cattlelist.CalvesListAdapter;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.CattleCursorMarshaller;
import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.Cow;
import com.galneno.persistence.ErmLoaderCallbacks;
import com.galneno.persistence.Gender;
import com.galneno.persistence.Query;
import com.galneno.util.DeveloperError;
import com.novoda.notils.caster.Views;

public class BeastDetailFragment extends ErmFragment implements CattleDetailsHeaderLayout.AddCalfCallback {

    /**
     * Request code for the calf picker; onActivityResult switches on it and throws for any other
     * code.
     */
    private static final int PICK_CALF = 1;

    private CalvesListAdapter adapter;
    private CattlePersister cattlePersister;
    /**
     * Null until the first header query completes in onPostExecute; onActivityResult passes it as
     * the parent to addCalf.
     */
    private Cow cow;
    private CattleDetailsHeaderLayout header;
    private ListView listView;

    public static BeastDetailFragment newInstance() {
        return new BeastDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and menu_cow_details never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calf_list, container, false);
        setupListView(view, inflater);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the activity's content resolver; only onActivityResult uses
        // it.
        cattlePersister = new CattlePersister(getActivity().getContentResolver());
        // initLoader reuses an existing loader with this id, while restartLoader after a state
        // restore discards any such loader and runs the query again.
        if (savedInstanceState == null) {
            getActivity().getLoaderManager().initLoader(R.id.loader_beast_calves, null, createLoaderCallbacks());
        } else {
            getActivity().getLoaderManager().restartLoader(R.id.loader_beast_calves, null, createLoaderCallbacks());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_cow_details, menu);
    }

    /**
     * Uses the adapter field, so this may run only after setupListView has run from onCreateView.
     */
    private ErmLoaderCallbacks<Cow> createLoaderCallbacks() {
        return new ErmLoaderCallbacks<>(getActivity(),
                adapter,
                new CattleCursorMarshaller(),
                getQueryValues());
    }

    private void setupListView(View root, LayoutInflater inflater) {
        header = (CattleDetailsHeaderLayout) inflater.inflate(R.layout.list_header_cattle_detail, null);
        // The host activity must implement CalfClickCallbacks, or this cast throws
        // ClassCastException.
        adapter = new CalvesListAdapter((CalfListItemView.CalfClickCallbacks) getActivity());
        listView = Views.findById(root, android.R.id.list);
        // Added before setAdapter, because older ListView versions accept header views only before
        // an adapter is set.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so changes saved on another screen appear when the user
        // returns.
        updateDetails(header);
    }

    private void updateDetails(final CattleDetailsHeaderLayout header) {
        // The query runs in doInBackground off the main thread; onPostExecute then touches the
        // views on the main thread.
        new AsyncTask<Void, Void, Cow>() {

            @Override
            protected Cow doInBackground(Void... params) {
                // sqlEscapeString wraps the tag in single quotes and doubles any quote inside it,
                // so O'Neil becomes 'O''Neil' in the selection.
                Cursor cowCursor = getActivity().getContentResolver()
                        .query(GalneNoProvider.URIs.COW.uri(),
                                null,
                                GalneNoProvider.Cow.earTag.name() + " = "
                                        + DatabaseUtils.sqlEscapeString(String.valueOf(getActivity().getIntent().getData().getLastPathSegment())),
                                null,
                                null);
                // Only the first row is read. The ear tag is expected to match a single cow, and
                // matches none once the cow has been saved under a new tag.
                if (!cowCursor.moveToFirst()) {
                    // The cursor is closed on both the empty path and the found path.
                    cowCursor.close();
                    return null;
                }
                CattleCursorMarshaller marshaller = new CattleCursorMarshaller();
                Cow cow = marshaller.marshall(cowCursor);
                cowCursor.close();
                return cow;
            }

            @Override
            protected void onPostExecute(Cow cow) {
                // A renamed cow is no longer under this screen's tag, so the screen closes as after
                // a delete and Home lists the cow under its new tag.
                if (cow == null) {
                    getActivity().finish();
                    return;
                }
                BeastDetailFragment.this.cow = cow;
                // The header gets this fragment as its AddCalfCallback, which routes the button to
                // onAddCalfClick.
                header.updateWith(cow, BeastDetailFragment.this);
                getActivity().getActionBar().setTitle(cow.earTag);
            }

        }.execute();
    }

    /**
     * Builds a selection that matches either parent column. Column names come from the enum
     * constant names, so tag A12 gives sireEarTag= 'A12' OR damEarTag= 'A12'.
     */
    private Query getQueryValues() {
        Uri uri = GalneNoProvider.URIs.COW.uri();
        String earTag = getActivity().getIntent().getData().getLastPathSegment();
        String quotedEarTag = DatabaseUtils.sqlEscapeString(String.valueOf(earTag));
        String selection = GalneNoProvider.Cow.sireEarTag.name() + "= " + quotedEarTag + " OR "
                + GalneNoProvider.Cow.damEarTag.name() + "= " + quotedEarTag;
        return new Query.Builder()
                .withUri(uri)
                .withRefinedSelection(selection)
                .build();
    }

    @Override
    public void onAddCalfClick(Cow cow) {
        // The picker receives this cow's birth time in millis under YOUNGER_THAN. A MALE cow adds
        // HIDE_COWS_WITH_SIRE; any other gender adds HIDE_COWS_WITH_DAM.
        Intent intent = new Intent(Intent.ACTION_PICK, GalneNoProvider.URIs.COW.uri());
        intent.putExtra("com.cattlemanager.extra.YOUNGER_THAN", cow.dob.asMillis());
        intent.putExtra("com.cattlemanager.extra.TITLE", getString(R.string.choose_calf));
        if (cow.gender == Gender.MALE) {
            intent.putExtra("com.cattlemanager.extra.HIDE_COWS_WITH_SIRE", true);
        } else {
            intent.putExtra("com.cattlemanager.extra.HIDE_COWS_WITH_DAM", true);
        }
        startActivityForResult(intent, PICK_CALF);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_CALF:
                    // The chosen tag arrives under the PARENT_EAR_TAG key, the same key
                    // EditCowFragment reads for parent picks.
                    String calfEarTag = data.getStringExtra("com.cattlemanager.extra.PARENT_EAR_TAG");
                    cattlePersister.addCalf(cow, calfEarTag);
                    break;
                default:
                    throw new DeveloperError("received result for unknown request, id: " + requestCode);
            }
        }
    }
}
