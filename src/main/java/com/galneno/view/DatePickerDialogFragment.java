/*
 * Dialog fragment around the platform date picker. newInstance stores the starting date in the
 * arguments, onCreateDialog builds the dialog from them, and the picked date goes straight on to
 * the target fragment. The caller must therefore set that target before showing the dialog.
 */
package com.galneno.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.galneno.util.ErmTime;
import com.novoda.notils.caster.Classes;

import org.joda.time.DateTime;

/**
 * Date picker dialog that reports the picked date to its target fragment, which must implement
 * DatePickerDialog.OnDateSetListener. An UNSET date opens on today.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String MILLIS = "millis";

    public static DatePickerDialogFragment newInstance(ErmTime date) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        // The arguments therefore never hold 0, only a real time.
        args.putLong(MILLIS, (ErmTime.UNSET.equals(date) ? ErmTime.now() : date).asMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reading from the arguments rather than a field lets the dialog be rebuilt the same way
        // after the fragment is recreated.
        DateTime date = new DateTime(getArguments().getLong(MILLIS));
        // DatePicker months start at 0 and Joda's at 1.
        return new DatePickerDialog(getActivity(), this, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The values are passed on unchanged, so the month stays zero-based; picking 14 March 2020
        // reports 2020, 2, 14.
        DatePickerDialog.OnDateSetListener listener = Classes.from(getTargetFragment());
        listener.onDateSet(view, year, month, dayOfMonth);
    }
}
