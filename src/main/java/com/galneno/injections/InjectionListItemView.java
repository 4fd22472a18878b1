/*
 * Renders one injection row and forwards its overflow popup choices to an
 * InjectionPopupMenuCallbacks. onFinishInflate caches the child views, and updateWith then stores
 * the injection and restyles each field. Once an injection has been administered, its fields are
 * dimmed to light grey. The popup's menu depends on that administered state, and each click is
 * forwarded with the row's current injection to the callbacks set through setPopupMenuCallbacks.
 */
package com.galneno.injections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.R;
import com.galneno.util.DeveloperError;
import com.novoda.notils.caster.Views;

public class InjectionListItemView extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {

    private TextView earTag;
    private TextView injectionName;
    private TextView dateDue;
    private ImageView injectionIcon;
    private ImageView overflow;
    private ImageView givenIcon;
    private ImageView overdueIcon;

    private Injection injection;
    /**
     * Starts as a dummy instance so that a callback object exists before setPopupMenuCallbacks is
     * called.
     */
    private InjectionPopupMenuCallbacks callbacks = new DummyInjectionPopupMenuCallbacks();

    public InjectionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        earTag = Views.findById(this, R.id.ear_tag);
        injectionName = Views.findById(this, R.id.injection_name);
        dateDue = Views.findById(this, R.id.date_due);
        injectionIcon = Views.findById(this, R.id.injection_icon);
        overflow = Views.findById(this, R.id.overflow);
        givenIcon = Views.findById(this, R.id.given_indicator);
        overdueIcon = Views.findById(this, R.id.overdue_indicator);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_edit:
                callbacks.onInjectionEditClick(injection);
                break;
            case R.id.menu_item_delete:
                callbacks.onInjectionDeleteClick(injection);
                break;
            case R.id.menu_item_mark_as_not_done:
                callbacks.onInjectionMarkNotAdministeredClick(injection);
                break;
            case R.id.menu_item_mark_as_done:
                callbacks.onInjectionMarkAdministeredClick(injection);
                break;
            default:
                // Any item id other than these four throws DeveloperError instead of being
                // ignored.
                throw new DeveloperError("Unknown menu item clicked");
        }
        return true;
    }

    public void setPopupMenuCallbacks(InjectionPopupMenuCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Rows can be rebound, so every call resets colours and indicator visibility before applying
     * the administered state. The click listener is reattached each time, but it reads the
     * injection field at click time and so sees the latest bound injection.
     */
    public void updateWith(int position, Injection injection) {
        this.injection = injection;

        updateEarTag();
        updateInjectionName();
        updateDateDue();
        updateInjectionIcon();

        overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });
    }

    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setOnMenuItemClickListener(this);

        // The menu resource is chosen by administered state, so the popup's choices follow the
        // row's current status.
        if (injection.hasBeenAdministered()) {
            popup.inflate(R.menu.menu_injection_list_item_administered);
        } else {
            popup.inflate(R.menu.menu_injection_list_item_not_administered);
        }

        popup.show();
    }

    private void updateInjectionIcon() {
        // The injection's own colour is applied first and is then replaced with light grey when
        // the injection has been administered.
        injectionIcon.setBackgroundColor(injection.color);
        if (injection.hasBeenAdministered()) {
            injectionIcon.setBackgroundColor(getResources().getColor(R.color.light_mid_grey));
        }
    }

    private void updateInjectionName() {
        injectionName.setText(injection.name);
        // The default colour is set again on every bind, so a row that was dimmed earlier does not
        // stay grey.
        injectionName.setTextColor(getResources().getColor(R.color.dark_grey));
        if (injection.hasBeenAdministered()) {
            injectionName.setTextColor(getResources().getColor(R.color.light_mid_grey));
        }
    }

    private void updateEarTag() {
        earTag.setText(injection.earTag);
        earTag.setTextColor(getResources().getColor(R.color.mid_grey));
        if (injection.hasBeenAdministered()) {
            earTag.setTextColor(getResources().getColor(R.color.light_mid_grey));
        }
    }

    private void updateDateDue() {
        // The day string is followed by the upper-cased month string with no separator; for
        // example, a day of 14 and a month of mar give 14MAR.
        String dateToShow = injection.due.getDayOfMonthString()
                + injection.due.getMonthString().toUpperCase();
        dateDue.setText(dateToShow);
        dateDue.setTextColor(getResources().getColor(R.color.mid_grey));

        // Both indicators are hidden first, so a rebound row starts with neither shown.
        overdueIcon.setVisibility(INVISIBLE);
        givenIcon.setVisibility(INVISIBLE);

        // Administered takes precedence over overdue, so a late but given injection shows only the
        // given indicator. An injection that is not given and not overdue keeps both indicators
        // hidden and mid-grey text.
        if (injection.hasBeenAdministered()) {
            dateDue.setTextColor(getResources().getColor(R.color.light_mid_grey));
            overdueIcon.setVisibility(INVISIBLE);
            givenIcon.setVisibility(VISIBLE);
        } else if (injection.isOverdue()) {
            dateDue.setTextColor(getResources().getColor(R.color.dark_red));
            overdueIcon.setVisibility(VISIBLE);
        }
    }
}
