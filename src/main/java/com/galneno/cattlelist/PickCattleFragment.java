/*
 * Lets the user pick one cow from a filtered list and returns it to the caller. The host
 * activity's intent extras go through CattleQueryRefiner, which builds a query sorted by ear tag.
 * A loader runs that query to fill a CattleListAdapter. Tapping a row sets RESULT_OK with the
 * cow's ear tag under EXTRA_EAR_TAG and finishes the activity.
 */
package com.galneno.cattlelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galneno.R;
import com.galneno.base.ErmFragment;
import com.galneno.base.ErmListAdapter;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.CattleCursorMarshaller;
import com.galneno.persistence.Cow;
import com.galneno.persistence.ErmLoaderCallbacks;
import com.galneno.persistence.Query;
import com.novoda.notils.caster.Views;

public class PickCattleFragment extends ErmFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_galneno_list, container, false);
        setupListView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a restore, restartLoader replaces any loader with this id so that results reach
        // the newly created adapter.
        if (savedInstanceState == null) {
            getActivity().getLoaderManager().initLoader(R.id.loader_cattle, null, createLoaderCallbacks());
        } else {
            getActivity().getLoaderManager().restartLoader(R.id.loader_cattle, null, createLoaderCallbacks());
        }
    }

    private ErmLoaderCallbacks<Cow> createLoaderCallbacks() {
        // getExtras is null when the intent carries no extras, and the refiner then returns the
        // unfiltered, sorted cow query.
        CattleQueryRefiner queryRefiner = new CattleQueryRefiner(getActivity().getIntent().getExtras(),
                new Query.Builder().withSortAsc(GalneNoProvider.Cow.earTag.name()));

        // The adapter cast relies on setupListView running earlier, in onCreateView.
        return new ErmLoaderCallbacks<Cow>(getActivity(), (ErmListAdapter) listView.getAdapter(),
                new CattleCursorMarshaller(), queryRefiner.getQuery());
    }

    private void setupListView(View root) {
        // Built without a color-pick callback, unlike the adapter in CattleFragment.
        CattleListAdapter adapter = new CattleListAdapter();
        adapter.setEmptyView(Views.findById(root, android.R.id.empty));
        listView = Views.findById(root, android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CattleListAdapter adapter = (CattleListAdapter) listView.getAdapter();
        Cow cow = adapter.getItem(position);
        // Only the ear tag is returned, so the caller identifies the chosen cow by it.
        Intent intent = new Intent().putExtra(PickCattleActivity.EXTRA_EAR_TAG, cow.earTag);
        getActivity().setResult(Activity.RESULT_OK, intent);
        // Finishing delivers the result to the activity that started this one for a result.
        getActivity().finish();
    }
}
