/*
 * Read-only display of an injection. updateWith writes the name, the ear tag and the short form of
 * the due date into text views, and shows the given date with its label only when the injection
 * has been administered.
 */
package com.galneno.injections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.R;
import com.novoda.notils.caster.Views;

public class InjectionAboutLayout extends RelativeLayout {

    private TextView name;
    private TextView earTag;
    private TextView due;
    private TextView given;
    private TextView givenLabel;

    public InjectionAboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        this.name = Views.findById(this, R.id.name);
        this.earTag = Views.findById(this, R.id.ear_tag);
        this.due = Views.findById(this, R.id.due);
        this.given = Views.findById(this, R.id.given);
        this.givenLabel = Views.findById(this, R.id.given_label);
    }

    public void updateWith(Injection injection) {
        name.setText(injection.name);
        earTag.setText(injection.earTag);
        due.setText(injection.due.toShortString());
        if (injection.hasBeenAdministered()) {
            given.setText(injection.given.toShortString());
            // Both views are made visible again, so a layout that earlier showed an unadministered
            // injection now shows the date.
            given.setVisibility(View.VISIBLE);
            givenLabel.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden date and label take up no space in the
            // layout.
            given.setVisibility(View.GONE);
            givenLabel.setVisibility(View.GONE);
            givenLabel.setVisibility(View.GONE);
        }
    }

}
