/*
 * Lets the user pick or clear a beast's dam and sire, shown as the text on two buttons. Tapping a
 * parent button tells the stored OnClickListener which gender to choose: FEMALE for the dam, MALE
 * for the sire. The clear buttons blank the text directly. updateWith stores the listener and
 * loads the cow's parent tags, and the getters read back whatever the buttons show.
 */
package com.galneno.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galneno.R;
import com.galneno.persistence.Cow;
import com.galneno.persistence.Gender;
import com.novoda.notils.caster.Views;

public class ParentsEditableLayout extends RelativeLayout {

    private Button dam;
    private ImageButton damClear;
    private Button sire;
    private ImageButton sireClear;

    public ParentsEditableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        dam = Views.findById(this, R.id.dam_ear_tag);
        sire = Views.findById(this, R.id.sire_ear_tag);

        damClear = Views.findById(this, R.id.dam_clear);
        sireClear = Views.findById(this, R.id.sire_clear);

        // These handlers read the listener field when tapped, so updateWith must have stored a
        // listener before either parent button is pressed.
        dam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClick(Gender.FEMALE);
            }
        });
        damClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null text makes the button show an empty string, so getDamEarTag returns ""
                // afterwards, not null.
                setDam(null);
            }
        });

        sire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClick(Gender.MALE);
            }
        });
        sireClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSire(null);
            }
        });
    }

    public String getDamEarTag() {
        return dam.getText().toString();
    }

    public String getSireEarTag() {
        return sire.getText().toString();
    }

    public void setDam(String earTag) {
        dam.setText(earTag);
    }

    public void setSire(String earTag) {
        sire.setText(earTag);
    }

    /**
     * Set only in updateWith; the two parent-button handlers in onFinishInflate read it.
     */
    private ParentsEditableLayout.OnClickListener listener;

    /**
     * The listener is stored before the tags are loaded, and each call replaces the earlier
     * listener.
     */
    public void updateWith(Cow cow, ParentsEditableLayout.OnClickListener listener) {
        this.listener = listener;
        setDam(cow.damEarTag);
        setSire(cow.sireEarTag);

    }

    public interface OnClickListener {
        void onEditClick(Gender gender);
    }

}
