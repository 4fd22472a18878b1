/*
 * Edits one cow identified by the last path segment of the intent data. Two loaders share this
 * fragment as callbacks and are told apart by id. One loads breeds into the about layout; the
 * other loads the cow row, which becomes the cow field and fills both layouts. The date button
 * opens a picker dialog that sets the birth date. A parent edit click opens a picker for an older
 * cow of that gender, and the result is written into the parents layout. saveCow validates the
 * edits, builds the updated cow from the loaded one, persists it and closes the screen.
 */
package com.galneno.beastdetail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.galneno.R;
import com.galneno.base.BeastLoader;
import com.galneno.base.BreedsLoader;
import com.galneno.base.CattleAboutEditableLayout;
import com.galneno.base.ErmFragment;
import com.galneno.base.ParentsEditableLayout;
import com.galneno.persistence.BreedCursorMarshaller;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.CattleCursorMarshaller;
import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.Cow;
import com.galneno.persistence.Gender;
import com.galneno.util.DeveloperError;
import com.galneno.util.ErmTime;
import com.galneno.view.DateButton;
import com.galneno.view.DatePickerDialogFragment;
import com.novoda.notils.caster.Views;
import com.novoda.notils.cursor.CursorList;
import com.novoda.notils.cursor.SimpleCursorList;

import org.joda.time.DateTime;

public class EditCowFragment extends ErmFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        CattleAboutEditableLayout.DateButtonClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * The parent-picker request codes; pickParentCow chooses one by gender, and onActivityResult
     * maps it back to sire or dam.
     */
    private static final int PICK_SIRE = 0;
    private static final int PICK_DAM = 1;

    private DatePickerDialogFragment datePicker;
    private CattleAboutEditableLayout editCowView;
    private ParentsEditableLayout parentsLayout;
    /**
     * Set by the cow loader; saveCow uses it as the starting point for the updated cow.
     */
    private Cow cow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_beast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        // After a state restore, restartLoader replaces any existing loaders with these ids and
        // queries again; otherwise initLoader reuses them.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(R.id.loader_breed, null, this);
            getLoaderManager().initLoader(R.id.loader_cow_edit, null, this);
        } else {
            getLoaderManager().restartLoader(R.id.loader_breed, null, this);
            getLoaderManager().restartLoader(R.id.loader_cow_edit, null, this);
        }
    }

    private void findViews(View view) {
        parentsLayout = Views.findById(view, R.id.parents);
        editCowView = Views.findById(view, R.id.about);
        editCowView.setDateButtonClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case R.id.loader_breed:
                loader = new BreedsLoader(getActivity());
                break;
            case R.id.loader_cow_edit:
                String earTag = getActivity().getIntent().getData().getLastPathSegment();
                loader = new BeastLoader(getActivity(), earTag);
                break;
            default:
                throw new DeveloperError("unidentified loader initialised.");
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Runs before the switch for both loaders; an empty cursor stays before the first row, and
        // the cow branch checks that through getCount.
        cursor.moveToFirst();
        switch(loader.getId()) {
            case R.id.loader_breed:
                CursorList<String> breeds =
                        new SimpleCursorList<>(cursor, new BreedCursorMarshaller());
                editCowView.setBreeds(breeds);
                break;
            case R.id.loader_cow_edit:
                // A saved new ear tag leaves no row under the old one; the screen is closing.
                if (cursor.getCount() == 0) {
                    break;
                }
                cow = new CattleCursorMarshaller().marshall(cursor);
                updateUserInterface(cow);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing
    }

    @Override
    public void onClick(DateButton button) {
        // The dialog opens on the clicked button's current date. It is given this fragment as its
        // target, and onDateSet here receives the chosen date.
        datePicker = DatePickerDialogFragment.newInstance(button.getDate());
        datePicker.setTargetFragment(this, 0);
        datePicker.show(getFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based while Joda's are one-based, so month 0 becomes January
        // (1). The time of day is taken from the current moment.
        ErmTime time = new ErmTime(new DateTime().withYear(year).withMonthOfYear(month+1).withDayOfMonth(dayOfMonth));
        editCowView.setBirthDate(time);
    }

    private void pickParentCow(Gender gender) {
        Intent intent = new Intent(Intent.ACTION_PICK, GalneNoProvider.URIs.COW.uri());
        // Uses the birth date now shown in the about layout, which may be an unsaved edit, in
        // millis.
        intent.putExtra("com.cattlemanager.extra.OLDER_THAN", editCowView.getBirthDate().asMillis());
        intent.putExtra("com.cattlemanager.extra.GENDER", gender);
        intent.putExtra("com.cattlemanager.extra.TITLE", getString(R.string.choose_parent));
        // MALE maps to PICK_SIRE; any other gender maps to PICK_DAM.
        startActivityForResult(intent, gender == Gender.MALE ? PICK_SIRE : PICK_DAM);
    }

    private void updateUserInterface(Cow cow) {
        getActivity().setTitle(cow.earTag);
        editCowView.updateWith(cow);
        parentsLayout.updateWith(cow, new ParentsEditableLayout.OnClickListener() {
            @Override
            public void onEditClick(Gender gender) {
                pickParentCow(gender);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_SIRE:
                    // The picked tag goes only into the layout; it reaches storage when saveCow
                    // reads it back.
                    parentsLayout.setSire(data.getStringExtra("com.cattlemanager.extra.PARENT_EAR_TAG"));
                    break;
                case PICK_DAM:
                    parentsLayout.setDam(data.getStringExtra("com.cattlemanager.extra.PARENT_EAR_TAG"));
                    break;
                default:
                    throw new DeveloperError("received result for unknown request, id: " + requestCode);
            }
        }
    }

    public void saveCow(ContentResolver contentResolver) {
        // On invalid edits nothing is saved and the screen stays open.
        if (editsCanBeSaved()) {
            // Starts from the loaded cow, so cow must already be set; fields not overridden here
            // keep their loaded values.
            Cow updatedCow = new Cow.Builder(cow)
                    .earTag(editCowView.getEarTag())
                    .breed(editCowView.getBreed())
                    .cattleType(editCowView.getCattleType())
                    .dob(editCowView.getBirthDate())
                    .damEarTag(parentsLayout.getDamEarTag())
                    .sireEarTag(parentsLayout.getSireEarTag())
                    .build();
            new CattlePersister(contentResolver).update(updatedCow);
            getActivity().finish();
        }
    }

    /**
     * Only the about layout is validated; on failure its reason is shown in a toast.
     */
    private boolean editsCanBeSaved() {
        boolean isValid = true;
        ValidationResult result = editCowView.validate();
        if (result.validity == ValidationResult.Validity.IS_INVALID) {
            popToast(result.reason);
            isValid = false;
        }
        return isValid;
    }
}
