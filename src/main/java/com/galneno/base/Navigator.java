/*
 * Each method builds one intent and starts it from the activity given at construction; no state is
 * kept between calls. A cow's details URI ends in its ear tag, while an injection's ends in its
 * numeric id. Calendar events go to whichever app handles inserts into the calendar's events.
 */
package com.galneno.base;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galneno.about.AboutActivity;
import com.galneno.beastdetail.AddCowActivity;
import com.galneno.home.HomeActivity;
import com.galneno.injections.AddInjectionActivity;
import com.galneno.injections.Injection;
import com.galneno.persistence.Cow;
import com.galneno.persistence.GalneNoProvider;

/**
 * Starts the other screens. Cows and injections are opened by content URI, so the manifest's
 * mime-type filters pick the screen; the rest are named directly.
 */
public class Navigator {

    private final Activity activity;

    /**
     * Package-private, so screens get a Navigator through ErmActivity.navigate().
     */
    Navigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns to the Home screen already in the back stack rather than starting a second one.
     */
    public void upToHomeActivity() {
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP finishes every screen above the existing Home, and SINGLE_TOP hands this
        // intent to that Home instead of recreating it; finish() then closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public void toAddCow() {
        activity.startActivity(new Intent(activity, AddCowActivity.class));
    }

    public void toAddInjection() {
        activity.startActivity(new Intent(activity, AddInjectionActivity.class));
    }

    public void toAddInjectionForCow(String earTag) {
        // The ear tag goes along under AddInjectionActivity.EXTRA_EAR_TAG for that screen to read.
        activity.startActivity(new Intent(activity, AddInjectionActivity.class)
                .putExtra(AddInjectionActivity.EXTRA_EAR_TAG, earTag));
    }

    public void toDetailsFor(Cow cow) {
        // The ear tag is appended as a path segment, e.g. the COW URI followed by /M1.
        Uri uri = GalneNoProvider.URIs.COW.uri().buildUpon().appendPath(cow.earTag).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void toDetailsFor(Injection injection) {
        Uri uri = ContentUris.withAppendedId(GalneNoProvider.URIs.INJECTION.uri(), injection.id);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void toEdit(Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_EDIT, uri));
    }

    public void toPickCow(int requestCode) {
        // The picked cow comes back through the calling activity's onActivityResult under this
        // requestCode.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, GalneNoProvider.URIs.COW.uri()), requestCode);
    }

    public void toCalendarFor(Injection injection) {
        // Fills the new-event form with the injection's text and its due time in millis.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, injection.getEventString())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, injection.due.asMillis());
        activity.startActivity(intent);
    }

    public void toAbout() {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
