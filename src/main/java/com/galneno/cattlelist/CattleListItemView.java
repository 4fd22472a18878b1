/*
 * Renders one cow row in a list. It shows the ear tag, breed and age as text and the cow's color
 * as the background of the profile image. Tapping the profile image asks an optional
 * ColorPickCallback to choose a color for that cow.
 */
package com.galneno.cattlelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.R;
import com.galneno.persistence.Cow;
import com.novoda.notils.caster.Views;

public class CattleListItemView extends RelativeLayout {

    private TextView earTag;
    private TextView breed;
    private TextView age;
    private ImageView profile;

    public CattleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // These views must be found before either updateWith overload runs, since binding uses
        // them without checks.
        earTag = Views.findById(getRootView(), R.id.ear_tag);
        breed = Views.findById(getRootView(), R.id.breed);
        age = Views.findById(getRootView(), R.id.age);
        profile = Views.findById(getRootView(), R.id.profile);
    }

    public void updateWith(int position, Cow cow) {
        // Binds with no callback, so taps on the profile image do nothing.
        updateWith(position, cow, null);
    }

    public void updateWith(int position, final Cow cow, final ColorPickCallback callback) {
        earTag.setText(cow.earTag);
        // String.valueOf lets breed and age be shown whatever their field types.
        breed.setText(String.valueOf(cow.breed));
        age.setText(String.valueOf(cow.age));
        profile.setBackgroundColor(cow.color);
        profile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is checked at tap time because the single-argument overload passes
                // null.
                if (callback != null) {
                    callback.onChooseColorClick(cow);
                }
            }
        });
    }

    public static interface ColorPickCallback {
        public void onChooseColorClick(Cow cow);
    }

}
