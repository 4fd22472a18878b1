/*
 * Lists all cattle sorted by ear tag and opens a cow's detail view when a row is tapped.
 * onCreateView builds the list and its CattleListAdapter, which takes the host activity as its
 * color-pick callback. onActivityCreated then starts a loader that queries the cow URI and feeds
 * marshalled Cow rows into that same adapter. The loader callbacks read the adapter back from
 * listView, so the view must exist before the loader starts.
 */
package com.galneno.cattlelist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.novoda.notils.caster.Classes;
import com.novoda.notils.caster.Views;

public class CattleFragment extends ErmFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    public static CattleFragment newInstance() {
        return new CattleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the cow-list menu would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_galneno_list, container, false);
        setupListView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader lives in the activity's loader manager under R.id.loader_cattle. After a
        // restore, restartLoader discards any existing loader with that id and starts a new query
        // bound to the freshly created adapter.
        if (savedInstanceState == null) {
            getActivity().getLoaderManager().initLoader(R.id.loader_cattle, null, createLoaderCallbacks());
        } else {
            getActivity().getLoaderManager().restartLoader(R.id.loader_cattle, null, createLoaderCallbacks());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cow_list, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on setupListView having set a CattleListAdapter. The list position is
        // used directly as the adapter index.
        CattleListAdapter adapter = (CattleListAdapter) listView.getAdapter();
        Cow cow = adapter.getItem(position);
        // The ear tag is appended as the last path segment of the cow URI. ACTION_VIEW lets the
        // system pick the activity that handles that URI.
        Uri dataUri = GalneNoProvider.URIs.COW.uri().buildUpon().appendPath(cow.earTag).build();
        startActivity(new Intent().setData(dataUri).setAction(Intent.ACTION_VIEW));
    }

    private ErmLoaderCallbacks<Cow> createLoaderCallbacks() {
        // A new marshaller and query are built on each call, so the initial load and a restart
        // both get fresh callbacks.
        return new ErmLoaderCallbacks<Cow>(getActivity(), (ErmListAdapter) listView.getAdapter(), new CattleCursorMarshaller(), getQuery());
    }

    private Query getQuery() {
        // Sorting ascending by ear tag fixes the row order the adapter shows.
        return new Query.Builder().withUri(GalneNoProvider.URIs.COW.uri()).withSortAsc(GalneNoProvider.Cow.earTag.name()).build();
    }

    private void setupListView(View root) {
        // Classes.from casts the host activity, so that activity is expected to implement
        // CattleListItemView.ColorPickCallback.
        CattleListItemView.ColorPickCallback callback = Classes.from(getActivity());
        CattleListAdapter adapter = new CattleListAdapter(callback);
        // The empty view is handed to the adapter rather than to the ListView.
        adapter.setEmptyView(Views.findById(root, android.R.id.empty));
        listView = Views.findById(root, android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

}
