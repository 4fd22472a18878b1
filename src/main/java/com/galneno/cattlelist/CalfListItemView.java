/*
 * Renders one calf row in a list and reports taps on it. After inflation it looks up its ear-tag
 * text, profile image and remove button, and updateWith then fills them from a Cow. Tapping the
 * remove button reports a removal through CalfClickCallbacks, and tapping the row itself reports a
 * plain calf click.
 */
package com.galneno.cattlelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.R;
import com.galneno.persistence.Cow;
import com.novoda.notils.caster.Views;

public class CalfListItemView extends RelativeLayout {

    private TextView earTag;
    private ImageView profile;
    private ImageButton remove;

    public CalfListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // All three lookups must finish before updateWith runs, because updateWith uses these
        // fields with no null checks.
        earTag = Views.findById(getRootView(), R.id.ear_tag);
        profile = Views.findById(getRootView(), R.id.profile);
        remove = Views.findById(getRootView(), R.id.remove);
    }

    /**
     * The position argument is not read here; only the calf and the callbacks matter.
     */
    public void updateWith(int position, final Cow calf, final CalfClickCallbacks callbacks) {
        earTag.setText(calf.earTag);
        profile.setBackgroundColor(calf.color);
        // Both listeners are replaced on every bind, so a recycled row always reports the calf it
        // was bound with last.
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onRemoveCalfClick(calf);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onCalfClick(calf);
            }
        });
    }

    public static interface CalfClickCallbacks {
        public void onCalfClick(Cow calf);

        public void onRemoveCalfClick(Cow calf);
    }

}
