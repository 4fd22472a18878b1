/*
 * Collects a new injection's name, ear tag and due date through an InjectionAboutAddLayout and
 * stores it. The ear tag comes from an activity extra when one is present, or from a cow picked
 * through a PICK intent whose result arrives in onActivityResult. The due date comes from a
 * DatePickerDialogFragment, which calls back onDateSet because this fragment is its target. The
 * host activity's menu starts saving, which validates the layout, writes through
 * InjectionPersister and finishes the activity.
 */
package com.galneno.injections;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.galneno.R;
import com.galneno.base.ErmFragment;
import com.galneno.beastdetail.ValidationResult;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.InjectionPersister;
import com.galneno.util.DeveloperError;
import com.galneno.util.ErmTime;
import com.galneno.view.DateButton;
import com.galneno.view.DatePickerDialogFragment;
import com.novoda.notils.caster.Views;

import org.joda.time.DateTime;

public class AddInjectionFragment extends ErmFragment implements
        InjectionAboutAddLayout.DateButtonClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Ties the cow-picking result back to pickEarTag; any other request code reaching
     * onActivityResult throws.
     */
    private static final int PICK_EAR_TAG_REQUEST_CODE = 1231;
    private InjectionAboutAddLayout addInjectionView;
    private DatePickerDialogFragment datePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_injection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.addInjectionView = Views.findById(view, R.id.about);
        // The layout only reports ear-tag clicks; the picking is started here so that the result
        // returns to this fragment.
        addInjectionView.setCallback(new InjectionAboutAddLayout.OnSetEarTagClickCallback() {
            @Override
            public void onSetEarTagClick() {
                pickEarTag();
            }
        });
        addInjectionView.setDateButtonClickListener(this);

        // An ear tag passed by the caller pre-fills the field, so the user need not pick a cow.
        if (hasEarTagExtra()) {
            addInjectionView.setEarTag(getEarTagExtra());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the current ear tag untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_EAR_TAG_REQUEST_CODE:
                String earTag = data.getStringExtra("com.cattlemanager.extra.PARENT_EAR_TAG");
                addInjectionView.setEarTag(earTag);
                return;
            default:
                throw new DeveloperError("received result for unknown request, id: " + requestCode);
        }
    }

    @Override
    public void onClick(DateButton dateButton) {
        datePicker = DatePickerDialogFragment.newInstance(dateButton.getDate());
        // Setting this fragment as the target is what routes the chosen date back to onDateSet.
        datePicker.setTargetFragment(this, 0);
        datePicker.show(getFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based while Joda's are one-based, so March arrives as 2 and
        // is stored as 3; the time of day is taken from the current moment.
        ErmTime ermTime = new ErmTime(new DateTime().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth));
        addInjectionView.setDateDue(ermTime);
    }

    private String getEarTagExtra() {
        return getActivity().getIntent().getStringExtra(AddInjectionActivity.EXTRA_EAR_TAG);
    }

    private boolean hasEarTagExtra() {
        return getActivity().getIntent().hasExtra(AddInjectionActivity.EXTRA_EAR_TAG);
    }

    private void pickEarTag() {
        Intent pickCowIntent = new Intent(Intent.ACTION_PICK, GalneNoProvider.URIs.COW.uri());
        pickCowIntent.putExtra("com.cattlemanager.extra.TITLE", getString(R.string.choose_animal));
        startActivityForResult(pickCowIntent, PICK_EAR_TAG_REQUEST_CODE);
    }

    public void saveInjection(ContentResolver cr) {
        // On invalid input only the toast is shown; nothing is written and the activity stays
        // open.
        if (!editsCanBeSaved()) {
            return;
        }

        // No id is set, so the builder's id stays at its default of 0. build() would throw
        // DeveloperError on an empty name or ear tag, and the validation above catches both first.
        Injection injection = new Injection.Builder()
            .name(addInjectionView.getName())
            .earTag(addInjectionView.getEarTag())
            .due(addInjectionView.getDueDate())
            .build();

        InjectionPersister persister = new InjectionPersister(cr);
        persister.create(injection);

        getActivity().finish();
    }

    private boolean editsCanBeSaved() {
        ValidationResult result = addInjectionView.validate();
        if (result.validity == ValidationResult.Validity.IS_INVALID) {
            popToast(result.reason);
            return false;
        }
        return true;
    }

}
