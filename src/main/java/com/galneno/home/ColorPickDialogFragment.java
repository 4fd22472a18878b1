/*
 * Shows a dialog with no title bar that offers six colour swatches for one cow, and reports the
 * tapped colour to the hosting activity. newInstance stores only the cow's ear tag in the fragment
 * arguments, and onCreateView reads it back. onViewCreated then finds each swatch view and paints
 * it with its GalneNoColor resource. A tap hands the ear tag and colour to the callback taken in
 * onAttach, then closes the dialog.
 */
package com.galneno.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galneno.R;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.Cow;
import com.novoda.notils.caster.Classes;
import com.novoda.notils.caster.Views;

public class ColorPickDialogFragment extends DialogFragment {

    private String earTag;
    private OnColorPickedCallback callback;

    private View one;
    private View two;
    private View three;
    private View four;
    private View five;
    private View none;

    public static ColorPickDialogFragment newInstance(Cow cow) {
        ColorPickDialogFragment fragment = new ColorPickDialogFragment();

        Bundle args = new Bundle();
        // Only the ear tag goes into the arguments, keyed by the provider's column name, so the
        // fragment's arguments hold a plain string rather than the Cow.
        args.putString(GalneNoProvider.Cow.earTag.name(), cow.earTag);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity itself becomes the callback, so any host of this dialog must implement
        // OnColorPickedCallback.
        callback = Classes.from(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ear tag is read before the swatches exist, so it is always set by the time a click
        // listener can use it.
        earTag = getArguments().getString(GalneNoProvider.Cow.earTag.name());
        return inflater.inflate(R.layout.fragment_dialog_color_pick, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        setupViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content, which is why
        // it is set on the freshly built dialog here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void findViews(View view) {
        one = Views.findById(view, R.id.color_view_one);
        two = Views.findById(view, R.id.color_view_two);
        three = Views.findById(view, R.id.color_view_three);
        four = Views.findById(view, R.id.color_view_four);
        five = Views.findById(view, R.id.color_view_five);
        none = Views.findById(view, R.id.color_view_none);
    }

    private void setupViews() {
        setup(one, GalneNoColor.ONE);
        setup(two, GalneNoColor.TWO);
        setup(three, GalneNoColor.THREE);
        setup(four, GalneNoColor.FOUR);
        setup(five, GalneNoColor.FIVE);
        setup(none, GalneNoColor.NONE);
    }

    /**
     * The colour is final so the click listener can capture it. The ear tag is read from the field
     * when the click happens.
     */
    private void setup(View view, final GalneNoColor color) {
        view.setBackgroundColor(getResources().getColor(color.colorResId));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is reported before the dialog is dismissed, so the callback runs
                // while the fragment is still attached.
                callback.onColorPick(earTag, color);
                dismiss();
            }
        });
    }

    public interface OnColorPickedCallback {
        public void onColorPick(String earTag, GalneNoColor color);
    }

}
