/*
 * Provides an editable form for a beast's ear tag, breed, cattle type and birth date, and checks
 * that form before it is saved. Child views are looked up once in onFinishInflate, so every other
 * method needs the layout to be inflated first. A host fills the form with updateWith or the
 * setters, hears birth date taps through DateButtonClickListener, and reads the values back
 * through the getters. The inner Validator reads those same getters and returns the first problem
 * it finds.
 */
package com.galneno.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.galneno.R;
import com.galneno.beastdetail.ValidationResult;
import com.galneno.persistence.CattleType;
import com.galneno.persistence.Cow;
import com.galneno.util.ErmTime;
import com.galneno.view.AutoCompleteBreedView;
import com.galneno.view.DateButton;
import com.novoda.notils.caster.Views;
import com.novoda.notils.cursor.CursorList;

public class CattleAboutEditableLayout extends RelativeLayout {

    private EditText earTag;
    private AutoCompleteBreedView breed;
    private Spinner cattleType;

    /**
     * Lives as long as the layout and reads its fields through the outer getters, so it always
     * checks what is currently shown.
     */
    private final Validator validator = new Validator();
    private DateButton born;

    public CattleAboutEditableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The adapter holds CattleType.values() in declaration order, so spinner position equals
        // enum ordinal; updateWith and getCattleType depend on that.
        ArrayAdapter<CattleType> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, CattleType.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        cattleType = Views.findById(this, R.id.cattle_type);
        cattleType.setAdapter(adapter);

        earTag = Views.findById(this, R.id.ear_tag);
        breed = Views.findById(this, R.id.breed);
        born = Views.findById(this, R.id.born);
    }

    /**
     * Needs onFinishInflate to have run, because born is null until then. The wrapper passes the
     * DateButton on to the listener, not the plain View.
     */
    public void setDateButtonClickListener(final DateButtonClickListener listener) {
        born.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(born);
            }
        });
    }

    /**
     * Birth date and ear tag are only filled while still unset or empty, so a value the user
     * already entered is kept when the cow loads again. Cattle type and breed are always
     * overwritten.
     */
    public void updateWith(Cow cow) {
        if (ErmTime.UNSET.equals(born.getDate())) {
            born.set(cow.dob);
        }
        if (TextUtils.isEmpty(earTag.getText())) {
            earTag.setText(cow.earTag);
        }
        // The spinner is selected by ordinal, which works because the adapter lists
        // CattleType.values() in order.
        cattleType.setSelection(cow.cattleType.ordinal());
        breed.setText(cow.breed);
    }

    public void setBirthDate(ErmTime time) {
        born.set(time);
    }

    public String getEarTag() {
        return earTag.getText().toString();
    }

    public CattleType getCattleType() {
        // The cast holds because every spinner item comes from CattleType.values().
        return (CattleType) cattleType.getSelectedItem();
    }

    public String getBreed() {
        return breed.getText().toString();
    }

    public ErmTime getBirthDate() {
        return born.getDate();
    }

    public void setBreeds(CursorList<String> breeds) {
        breed.setBreeds(breeds);
    }

    public ValidationResult validate() {
        return validator.validate();
    }

    private class Validator {

        /**
         * Checks run in a fixed order (ear tag, breed, birth date), so only the first failure's
         * message is returned. An all-valid form returns IS_VALID with a null reason.
         */
        ValidationResult validate() {
            if (TextUtils.isEmpty(getEarTag()))
                return new ValidationResult(
                        ValidationResult.Validity.IS_INVALID,
                        getContext().getString(R.string.warning_ear_tag_not_set));

            if (TextUtils.isEmpty(getBreed()))
                return new ValidationResult(
                        ValidationResult.Validity.IS_INVALID,
                        getContext().getString(R.string.warning_breed_not_set));

            // The date only fails when it is later than now, so a date that was never changed from
            // its default passes or fails according to isInTheFuture.
            if (getBirthDate().isInTheFuture())
                return new ValidationResult(
                        ValidationResult.Validity.IS_INVALID,
                        getContext().getString(R.string.warning_dob_not_set));

            return new ValidationResult(ValidationResult.Validity.IS_VALID, null);
        }
    }

    public interface DateButtonClickListener {
        void onClick(DateButton v);
    }
}
