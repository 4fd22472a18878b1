/*
 * Editable view of an existing injection: a name field, an ear-tag button, due and given
 * DateButtons, and a button that clears the given date. Ear-tag clicks go to a replaceable
 * callback. Both date buttons report to one DateButtonClickListener, which tells them apart by the
 * button passed. updateWith fills the fields from a loaded Injection, and validate() checks the
 * name and ear tag before the owner saves.
 */
package com.galneno.injections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galneno.R;
import com.galneno.beastdetail.ValidationResult;
import com.galneno.util.ErmTime;
import com.galneno.view.DateButton;
import com.novoda.notils.caster.Views;

import org.joda.time.DateTime;

public class InjectionAboutEditLayout extends RelativeLayout {

    private final Validator validator = new Validator();

    private EditText name;
    private Button earTag;
    private DateButton due;
    private DateButton given;
    private ImageButton givenClear;
    /**
     * Defaults to a no-op, so ear-tag clicks before setCallback are ignored instead of failing.
     */
    private OnSetEarTagClickCallback callback = new OnSetEarTagClickCallback() {
        @Override
        public void onSetEarTagClick() { /* NO OP */ }
    };

    public InjectionAboutEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        this.name = Views.findById(this, R.id.name);

        this.earTag = Views.findById(this, R.id.ear_tag);
        earTag.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               callback.onSetEarTagClick();
           }
        });

        this.due = Views.findById(this, R.id.due);
        this.given = Views.findById(this, R.id.given);

        this.givenClear = Views.findById(this, R.id.given_clear);
        // Clearing marks the injection as not administered, because UNSET is the value
        // hasBeenAdministered compares against.
        givenClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                given.set(ErmTime.UNSET);
            }
        });
        // Only due is initialised here, to the current moment; given is set later by updateWith, a
        // pick or the clear button.
        due.set(new ErmTime(DateTime.now()));
    }

    /**
     * Must be called after inflation. Because one listener serves both buttons, it has to
     * distinguish them, as EditInjectionFragment does by button id.
     */
    public void setDateButtonClickListener(final DateButtonClickListener listener) {
        due.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(due);
            }
        });
        given.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(given);
            }
        });
    }

    public void updateWith(Injection injection) {
        name.setText(injection.name);
        earTag.setText(injection.earTag);
        due.set(injection.due);
        // An injection not yet administered shows UNSET in the given button.
        if (injection.hasBeenAdministered()) {
            given.set(injection.given);
        } else {
            given.set(ErmTime.UNSET);
        }
    }

    public void setDueDate(ErmTime ermTime) {
        due.set(ermTime);
    }

    public void setGivenDate(ErmTime ermTime) {
        given.set(ermTime);
    }

    public void setCallback(OnSetEarTagClickCallback callback) {
        this.callback = callback;
    }

    public void setEarTag(String chosenEarTag) {
        earTag.setText(chosenEarTag);
    }

    public String getName() {
        return name.getText().toString();
    }

    public String getEarTag() {
        return earTag.getText().toString();
    }

    public ErmTime getDueDate() {
        return due.getDate();
    }

    public ErmTime getGivenDate() {
        // Returns UNSET after the clear button was used, and Injection.Builder keeps that as not
        // administered.
        return given.getDate();
    }

    public ValidationResult validate() {
        return validator.validate();
    }

    private class Validator {
        ValidationResult validate() {
            // The name is checked before the ear tag, so with both empty only the name warning is
            // returned; a valid result carries a null reason.
            return TextUtils.isEmpty(getName())
                    ? new ValidationResult(ValidationResult.Validity.IS_INVALID, getContext().getString(R.string.warning_injection_name_not_set))
                    : TextUtils.isEmpty(getEarTag())
                            ? new ValidationResult(ValidationResult.Validity.IS_INVALID, getContext().getString(R.string.warning_ear_tag_not_set))
                            : new ValidationResult(ValidationResult.Validity.IS_VALID, null);
        }
    }

    public static interface OnSetEarTagClickCallback {
        void onSetEarTagClick();
    }

    public static interface DateButtonClickListener {
        void onClick(DateButton dateButton);
    }
}
