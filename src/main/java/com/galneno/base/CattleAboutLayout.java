/*
 * Shows a saved beast's ear tag, age, breed, cattle type and birth date as read-only text. The
 * text views are found in onFinishInflate, and updateWith copies one Cow into them, so it can only
 * be called after inflation.
 */
package com.galneno.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.R;
import com.galneno.persistence.Cow;
import com.novoda.notils.caster.Views;

public class CattleAboutLayout extends RelativeLayout {

    private TextView earTag;
    private TextView age;
    private TextView breed;
    private TextView cattleType;
    private TextView born;

    public CattleAboutLayout(Context context) {
        super(context);
    }

    public CattleAboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        earTag = Views.findById(this, R.id.ear_tag);
        age = Views.findById(this, R.id.age);
        breed = Views.findById(this, R.id.breed);
        cattleType = Views.findById(this, R.id.cattle_type);
        born = Views.findById(this, R.id.born);
    }

    /**
     * Every field is overwritten on each call. The cattle type uses the enum's toString, and the
     * birth date uses ErmTime's short form.
     */
    public void updateWith(Cow cow) {
        earTag.setText(cow.earTag);
        age.setText(cow.age);
        breed.setText(cow.breed);
        cattleType.setText(cow.cattleType.toString());
        born.setText(cow.dob.toShortString());
    }
}
