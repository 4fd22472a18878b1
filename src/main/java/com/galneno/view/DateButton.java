/*
 * Button that keeps an ErmTime and shows it as text. set() is the only way to change either one,
 * so the text always matches getDate().
 */
package com.galneno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.galneno.R;
import com.galneno.util.ErmTime;

/**
 * A button holding a date, UNSET until one is set, and showing it as short text.
 */
public class DateButton extends Button {

    private ErmTime date = ErmTime.UNSET;

    public DateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set(ErmTime date) {
        this.date = date;
        // UNSET shows the value_unset string, and any other date shows text such as 12 Jan 2014;
        // the date must not be null.
        setText(ErmTime.UNSET.equals(date) ? getContext().getString(R.string.value_unset) : date.toShortString());
    }

    public ErmTime getDate() {
        return date;
    }
}
