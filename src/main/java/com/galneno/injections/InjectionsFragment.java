/*
 * Lists injections in ascending due-date order, optionally limited to one ear tag given in the
 * fragment arguments. ErmLoaderCallbacks feeds the list, pairing the list adapter with an
 * injection marshaller and the query built here. Taps on a row go to the host activity's
 * InjectionInteractionCallbacks. Popup actions from rows arrive here and are written through
 * InjectionPersister. The host activity must implement InjectionInteractionCallbacks, because
 * onAttach takes it as that interface.
 */
package com.galneno.injections;

import android.app.Activity;
import android.database.DatabaseUtils;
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
import com.galneno.persistence.ErmLoaderCallbacks;
import com.galneno.persistence.InjectionCursorMarshaller;
import com.galneno.persistence.InjectionPersister;
import com.galneno.persistence.Query;
import com.galneno.util.ErmTime;
import com.novoda.notils.caster.Classes;
import com.novoda.notils.caster.Views;

public class InjectionsFragment extends ErmFragment implements AdapterView.OnItemClickListener, InjectionPopupMenuCallbacks {

    private ListView listView;
    private InjectionInteractionCallbacks injectionInteractionCallbacks;

    /**
     * The ear tag is stored under the ear-tag column name as its key, which fragmentHasEarTag and
     * getQuery read back.
     */
    public static InjectionsFragment newInstance(String earTag) {
        InjectionsFragment fragment = new InjectionsFragment();
        Bundle args = new Bundle();
        args.putString(GalneNoProvider.Injection.earTag.name(), earTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.injectionInteractionCallbacks = Classes.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_injections_list, container, false);
        setupListView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start initialises the loader. A recreated fragment restarts it, so the query
        // runs again with callbacks tied to this instance's adapter.
        if (savedInstanceState == null) {
            getActivity().getLoaderManager().initLoader(R.id.loader_injections, null, createLoaderCallbacks());
        } else {
            getActivity().getLoaderManager().restartLoader(R.id.loader_injections, null, createLoaderCallbacks());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_injection_list, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter set up in setupListView maps the row position to its injection.
        InjectionsListAdapter adapter = Classes.from(listView.getAdapter());
        Injection injection = adapter.getItem(position);
        injectionInteractionCallbacks.onClickToView(injection);
    }

    private void setupListView(View root) {
        // The adapter receives this fragment, which implements InjectionPopupMenuCallbacks.
        InjectionsListAdapter adapter = new InjectionsListAdapter(this);
        adapter.setEmptyView(Views.findById(root, android.R.id.empty));
        listView = Views.findById(root, android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private ErmLoaderCallbacks<Injection> createLoaderCallbacks() {
        // Relies on setupListView having run, because the adapter is read back from listView;
        // onCreateView runs before onActivityCreated, so it has run.
        return new ErmLoaderCallbacks<Injection>(getActivity(), (ErmListAdapter) listView.getAdapter(), new InjectionCursorMarshaller(), getQuery());
    }

    private Query getQuery() {
        Query.Builder queryBuilder = new Query.Builder()
                .withUri(GalneNoProvider.URIs.INJECTION.uri())
                .withSortAsc(GalneNoProvider.Injection.dateDue.name());

        if (fragmentHasEarTag()) {
            String earTag = getArguments().getString(GalneNoProvider.Injection.earTag.name());
            // DatabaseUtils.sqlEscapeString quotes the tag and doubles any quote inside it before
            // it is appended; for example, O'Neil becomes 'O''Neil'.
            queryBuilder.withRefinedSelection(GalneNoProvider.Injection.earTag.name() + " = " + DatabaseUtils.sqlEscapeString(earTag));
        }

        return queryBuilder.build();
    }

    private boolean fragmentHasEarTag() {
        // False when no arguments were set, as for a fragment not created through newInstance.
        return getArguments() != null && getArguments().containsKey(GalneNoProvider.Injection.earTag.name());
    }

    @Override
    public void onInjectionMarkAdministeredClick(Injection injection) {
        // Copies the injection with its given time set to the current time, then stores the copy.
        Injection updatedInjection = new Injection.Builder(injection).given(ErmTime.now()).build();
        new InjectionPersister(getActivity().getContentResolver()).update(updatedInjection);
    }

    @Override
    public void onInjectionMarkNotAdministeredClick(Injection injection) {
        // Setting the given time to ErmTime.UNSET is how an injection is returned to the
        // not-administered state.
        Injection updatedInjection = new Injection.Builder(injection).given(ErmTime.UNSET).build();
        new InjectionPersister(getActivity().getContentResolver()).update(updatedInjection);
    }

    @Override
    public void onInjectionEditClick(Injection injection) {
        injectionInteractionCallbacks.onClickToEdit(injection);
    }

    @Override
    public void onInjectionDeleteClick(Injection injection) {
        new InjectionPersister(getActivity().getContentResolver()).delete(injection);
    }
}
