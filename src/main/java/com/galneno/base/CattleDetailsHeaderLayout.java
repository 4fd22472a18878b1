/*
 * Combines a beast's read-only details, its parents and an add-calf button into one header. The
 * child views are resolved in onFinishInflate; updateWith then sends the cow to the details and
 * parents views and ties the button to the given callback.
 */
package com.galneno.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galneno.R;
import com.galneno.persistence.Cow;
import com.novoda.notils.caster.Views;

public class CattleDetailsHeaderLayout extends LinearLayout {

    private CattleAboutLayout details;
    private ParentsLayout parents;
    private ImageButton addCalf;

    public CattleDetailsHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        details = Views.findById(this, R.id.details);
        parents = Views.findById(this, R.id.parents);
        addCalf = Views.findById(this, R.id.add_calf);
    }

    /**
     * Each call replaces the button's listener, so a tap reports the cow from the latest call.
     * Empty parent tags are shown as unknown by ParentsLayout.
     */
    public void updateWith(final Cow cow, final AddCalfCallback callback) {
        details.updateWith(cow);
        parents.setDam(cow.damEarTag);
        parents.setSire(cow.sireEarTag);

        addCalf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAddCalfClick(cow);
            }
        });

    }

    public interface AddCalfCallback {
        void onAddCalfClick(Cow parent);
    }

}
