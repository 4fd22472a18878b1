/*
 * Loads one stored injection, shows it in an InjectionAboutEditLayout and writes the edited values
 * back. The injection id comes from the last segment of the activity's data URI. The loader's
 * cursor is marshalled into an Injection kept in a field, and its id is reused on save. Due and
 * given dates are picked with a DatePickerDialogFragment that reports to onDateSet, and
 * lastClicked records which date button opened it. Ear-tag picking is delegated to the hosting
 * activity, which must implement the layout's OnSetEarTagClickCallback.
 */
package com.galneno.injections;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.galneno.R;
import com.galneno.base.ErmFragment;
import com.galneno.beastdetail.ValidationResult;
import com.galneno.persistence.InjectionCursorMarshaller;
import com.galneno.persistence.InjectionPersister;
import com.galneno.util.DeveloperError;
import com.galneno.util.ErmTime;
import com.galneno.view.DateButton;
import com.galneno.view.DatePickerDialogFragment;
import com.novoda.notils.caster.Classes;
import com.novoda.notils.caster.Views;

import org.joda.time.DateTime;

public class EditInjectionFragment extends ErmFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        InjectionAboutEditLayout.DateButtonClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Being static, this is shared by every instance of the fragment; it holds the view id of the
     * date button clicked most recently.
     */
    private static int lastClicked;

    private InjectionAboutEditLayout.OnSetEarTagClickCallback callback;
    private InjectionAboutEditLayout editInjectionView;
    private Injection injection;
    private DatePickerDialogFragment datePicker;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity becomes the ear-tag callback. onViewCreated later hands it to the
        // layout, so attaching must come first.
        this.callback = Classes.from(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_injection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.editInjectionView = Views.findById(view, R.id.about);
        editInjectionView.setCallback(callback);
        editInjectionView.setDateButtonClickListener(this);

        // A first creation uses initLoader. After recreation, restartLoader discards the previous
        // loader and queries again, so onLoadFinished refills the view from stored data.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(R.id.loader_injection_edit, null, this);
        } else {
            getLoaderManager().restartLoader(R.id.loader_injection_edit, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id != R.id.loader_injection_edit) {
            throw new DeveloperError("unidentified loader initialised.");
        }
        Intent intent = getActivity().getIntent();
        // A data URI ending in /42 yields the id "42".
        String injectionId = intent.getData().getLastPathSegment();
        return new InjectionLoader(getActivity(), injectionId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == R.id.loader_injection_edit) {
            // Only the first row is read and marshalled.
            cursor.moveToFirst();
            InjectionCursorMarshaller marshaller = new InjectionCursorMarshaller();
            injection = marshaller.marshall(cursor);
            updateUserInterface(injection);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing
    }

    @Override
    public void onClick(DateButton dateButton) {
        lastClicked = dateButton.getId();
        datePicker = DatePickerDialogFragment.newInstance(dateButton.getDate());
        datePicker.setTargetFragment(this, 0);
        datePicker.show(getFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ErmTime ermTime = new ErmTime(new DateTime().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth));
        // Only the due button is matched by id; any other id, including the given button's, writes
        // the given date.
        if (lastClicked == R.id.due) {
            editInjectionView.setDueDate(ermTime);
        } else {
            editInjectionView.setGivenDate(ermTime);
        }
    }

    public void saveInjection(ContentResolver cr) {
        if (!editsCanBeSaved()) {
            return;
        }

        // The local result shadows the loaded field. this.injection must already have been set by
        // onLoadFinished, so saving depends on the load having finished. A cleared given date
        // arrives here as UNSET.
        Injection injection = new Injection.Builder()
            .id(this.injection.id)
            .name(editInjectionView.getName())
            .earTag(editInjectionView.getEarTag())
            .due(editInjectionView.getDueDate())
            .given(editInjectionView.getGivenDate())
            .build();

        InjectionPersister persister = new InjectionPersister(cr);
        persister.update(injection);

        getActivity().finish();
    }

    /**
     * Called by the host activity with the ear tag of the picked cow.
     */
    public void setEarTag(String chosenEarTag) {
        editInjectionView.setEarTag(chosenEarTag);
    }

    private void updateUserInterface(Injection injection) {
        // The title shows the stored name, not any unsaved edit.
        getActivity().setTitle(injection.name);
        editInjectionView.updateWith(injection);
    }

    private boolean editsCanBeSaved() {
        ValidationResult result = editInjectionView.validate();
        if (result.validity == ValidationResult.Validity.IS_INVALID) {
            popToast(result.reason);
            return false;
        }
        return true;
    }

}
