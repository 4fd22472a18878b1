/*
 * Form view for a new injection, made of a name field, an ear-tag button and a due-date
 * DateButton. It handles no clicks itself but forwards them: ear-tag clicks to an
 * OnSetEarTagClickCallback and due-date clicks to a DateButtonClickListener, both supplied by the
 * owner after inflation. Its validate() checks the name and ear-tag texts before the owner builds
 * an Injection.
 */
package com.galneno.injections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galneno.R;
import com.galneno.beastdetail.ValidationResult;
import com.galneno.util.ErmTime;
import com.galneno.view.DateButton;
import com.novoda.notils.caster.Views;

import org.joda.time.DateTime;

public class InjectionAboutAddLayout extends RelativeLayout {

    private final Validator validator = new Validator();

    private EditText name;
    private Button earTag;
    private DateButton due;
    /**
     * Null until setCallback runs, so it must be set before the ear-tag button can be clicked.
     */
    private OnSetEarTagClickCallback callback;

    public InjectionAboutAddLayout(Context context, AttributeSet attrs) {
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
        // The due date starts at the current moment until the user picks another.
        due.set(new ErmTime(DateTime.now()));
    }

    /**
     * Must be called after inflation, because due is only assigned in onFinishInflate.
     */
    public void setDateButtonClickListener(final DateButtonClickListener listener) {
        due.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button itself is passed so that the listener can read its current
                // date.
                listener.onClick(due);
            }
        });
    }

    public void setDateDue(ErmTime ermTime) {
        due.set(ermTime);
    }

    public void updateWith(Injection injection) {
        name.setText(injection.name);
        earTag.setText(injection.earTag);
        due.set(injection.due);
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
