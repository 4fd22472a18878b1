/*
 * Runs the add-cow screen: it loads breed names into the form's autocomplete, opens a date picker
 * for the birth date, and saves a valid form as a new cow. Breeds come through the loader
 * callbacks, from BreedsLoader into the form's setBreeds. A birth date tap opens
 * DatePickerDialogFragment, and onDateSet writes the picked date back into the form. The host
 * activity calls saveCow, which validates, persists through CattlePersister and finishes the
 * activity.
 */
package com.galneno.beastdetail;

import android.app.DatePickerDialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.galneno.R;
import com.galneno.base.BreedsLoader;
import com.galneno.base.CattleAboutEditableLayout;
import com.galneno.base.ErmFragment;
import com.galneno.persistence.BreedCursorMarshaller;
import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.Cow;
import com.galneno.util.DeveloperError;
import com.galneno.util.ErmTime;
import com.galneno.view.DateButton;
import com.galneno.view.DatePickerDialogFragment;
import com.novoda.notils.caster.Views;
import com.novoda.notils.cursor.CursorList;
import com.novoda.notils.cursor.SimpleCursorList;

import org.joda.time.DateTime;

public class AddCowFragment extends ErmFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        CattleAboutEditableLayout.DateButtonClickListener, DatePickerDialog.OnDateSetListener {

    private CattleAboutEditableLayout addCowView;

    private DatePickerDialogFragment datePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_beast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        // On first creation the loader is initialised; after recreation it is restarted, so the
        // breed query runs again instead of reusing earlier results.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(R.id.loader_breed, null, this);
        } else {
            getLoaderManager().restartLoader(R.id.loader_breed, null, this);
        }
        getActivity().setTitle(R.string.title_add_cow);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void findViews(View view) {
        addCowView = Views.findById(view, R.id.about);
        addCowView.setDateButtonClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the breed loader id is known; any other id throws DeveloperError.
        switch (id) {
            case R.id.loader_breed:
                return new BreedsLoader(getActivity());
            default:
                throw new DeveloperError("unidentified loader initialised.");
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case R.id.loader_breed:
                // The cursor is wrapped, not copied, so the breed list reads rows from this cursor
                // as it goes.
                CursorList<String> breeds =
                        new SimpleCursorList<>(cursor, new BreedCursorMarshaller());
                addCowView.setBreeds(breeds);
                break;
        }
    }

    /**
     * Nothing is released here, so the form keeps the list built from the last cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(DateButton button) {
        // The dialog opens on the date the button currently shows. This fragment is set as its
        // target with request code 0.
        datePicker = DatePickerDialogFragment.newInstance(button.getDate());
        datePicker.setTargetFragment(this, 0);
        datePicker.show(getFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months start at 0 and Joda months at 1, so March arrives as 2 and becomes 3.
        // The time of day is kept from now. Setting the month before the day avoids a bad date:
        // from 31 January, picking 15 February first clamps to 28 February, then the day becomes
        // 15.
        ErmTime time = new ErmTime(
                new DateTime().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(dayOfMonth));
        addCowView.setBirthDate(time);
    }

    /**
     * Does nothing but show a toast when validation fails, so the screen stays open. The new cow
     * has no parent tags, and the activity finishes right after create returns.
     */
    public void saveCow(ContentResolver contentResolver) {
        if (editsCanBeSaved()) {
            Cow cow = new Cow.Builder()
                    .earTag(addCowView.getEarTag())
                    .breed(addCowView.getBreed())
                    .cattleType(addCowView.getCattleType())
                    .dob(addCowView.getBirthDate())
                    .build();

            new CattlePersister(contentResolver).create(cow);

            getActivity().finish();
        }
    }

    /**
     * Shows the first validation message and returns false when the form is invalid.
     */
    private boolean editsCanBeSaved() {
        ValidationResult result = addCowView.validate();
        boolean valid = true;
        if (result.validity == ValidationResult.Validity.IS_INVALID) {
            popToast(result.reason);
            valid = false;
        }
        return valid;
    }
}
