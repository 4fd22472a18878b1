/*
 * Shows a beast's dam and sire ear tags as text, with the unknown-value string in place of any
 * missing tag. Both text views are found in onFinishInflate, so the setters need inflation to have
 * happened first.
 */
package com.galneno.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.R;
import com.novoda.notils.caster.Views;

public class ParentsLayout extends RelativeLayout {

    private TextView damEarTag;
    private TextView sireEarTag;

    public ParentsLayout(Context context) {
        super(context);
    }

    public ParentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        damEarTag = Views.findById(this, R.id.dam_ear_tag);
        sireEarTag = Views.findById(this, R.id.sire_ear_tag);
    }

    /**
     * Both null and "" show the localised unknown string, so callers can pass a cow's parent tag
     * without checking it.
     */
    public void setDam(String earTag) {
        if (TextUtils.isEmpty(earTag)) {
            damEarTag.setText(getContext().getString(R.string.value_unknown));
        } else {
            damEarTag.setText(earTag);
        }
    }
    
    public void setSire(String earTag) {
        if (TextUtils.isEmpty(earTag)) {
            sireEarTag.setText(getContext().getString(R.string.value_unknown));
        } else {
            sireEarTag.setText(earTag);
        }
    }
}
