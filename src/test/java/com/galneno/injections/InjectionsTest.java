/*
 * Exercises the injections feature end to end. That covers the injections list on the home screen
 * and on a cow's own screen, the add and edit form, the detail screen with its edit, delete and
 * calendar reminder actions, and each row's overflow menu. Injections are stored through the
 * shared helpers or the persisters, and screens are opened by clicking and following the started
 * intent. Results are checked on freshly built rows and directly in the provider's injection
 * table. A screen can hold more than one list, so the injections list is found by its adapter's
 * type rather than by id.
 */
package com.galneno.injections;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.HerdTestCase;
import com.galneno.R;
import com.galneno.home.HomeActivity;
import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.CattleType;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.InjectionPersister;
import com.galneno.util.ErmTime;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InjectionsTest extends HerdTestCase {

    /**
     * These are fixed dates: PAST lies before the test runs, while FUTURE and LATER stay ahead of
     * it, so the overdue and due states do not shift over time. FUTURE comes before LATER.
     */
    private static final ErmTime PAST = new ErmTime(new DateTime(2020, 1, 12, 9, 0));
    private static final ErmTime FUTURE = new ErmTime(new DateTime(2090, 3, 5, 9, 0));
    private static final ErmTime LATER = new ErmTime(new DateTime(2091, 7, 20, 9, 0));

    @Test
    public void injectionsTabListsEveryInjectionByDueDateInItsCowsColour() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        new CattlePersister(context.getContentResolver()).updateColor("A1", "#FF5252");
        storeInjection("Booster", "A1", LATER);
        // Wormer is stored after Booster but is due sooner, so its appearing first shows that rows
        // are sorted by due date.
        storeInjection("Wormer", "A1", FUTURE);
        ListView list = injectionsList(startHome());

        assertEquals(2, list.getCount());
        View first = row(list, 0);
        assertEquals("Wormer", text(first, R.id.injection_name));
        assertEquals("A1", text(first, R.id.ear_tag));
        // The row shows the day and an upper-case month abbreviation with no space and no year, so
        // 5 Mar 2090 becomes 5MAR.
        assertEquals("5MAR", text(first, R.id.date_due));
        // The icon takes its cow's stored colour as an opaque ARGB int.
        assertEquals(0xFFFF5252, ((ColorDrawable) first.findViewById(R.id.injection_icon).getBackground()).getColor());
        assertEquals("Booster", text(row(list, 1), R.id.injection_name));
    }

    @Test
    public void noInjectionsShowTheEmptyView() {
        ListView list = injectionsList(startHome());

        // The empty view sits beside the list under the same parent, not inside it.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void aCowsInjectionsTabShowsOnlyItsOwn() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeCow("B2", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        storeInjection("Wormer", "B2", FUTURE);
        HomeActivity home = startHome();
        ListView cattle = home.findViewById(android.R.id.list);
        // Position 1 is B2 once the cattle list is sorted by ear tag.
        cattle.performItemClick(cattle.getChildAt(1), 1, 1);
        Activity beast = follow(home);

        ListView list = injectionsList(beast);
        assertEquals(1, list.getCount());
        assertEquals("Wormer", text(row(list, 0), R.id.injection_name));
    }

    @Test
    public void addInjectionFromHomeStoresItAndListsIt() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        HomeActivity home = startHome();
        selectInjectionsTab(home);
        clickMenu(home, R.id.menu_item_cow_list_add_injection);
        Activity add = follow(home);

        ((EditText) add.findViewById(R.id.name)).setText("Booster");
        pickCow(add, "A1");
        // DatePicker months count from zero, so month 2 is March, and the date is stored as 5 Mar
        // 2090.
        pickDate(add, R.id.due, 2090, 2, 5);
        clickMenu(add, R.id.menu_item_save);

        assertTrue(add.isFinishing());
        Cursor cursor = injections();
        assertTrue(cursor.moveToFirst());
        assertEquals("Booster", cursor.getString(cursor.getColumnIndex("name")));
        assertEquals("A1", cursor.getString(cursor.getColumnIndex("earTag")));
        assertEquals("5 Mar 2090", new ErmTime(cursor.getLong(cursor.getColumnIndex("dateDue"))).toShortString());
        // The home list shows the new row without being reopened.
        assertEquals(1, injectionsList(home).getCount());
    }

    @Test
    public void addInjectionOnACowsScreenStoresItForThatCowUnderTheExistingName() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        HomeActivity home = startHome();
        ListView cattle = home.findViewById(android.R.id.list);
        cattle.performItemClick(cattle.getChildAt(0), 0, 0);
        Activity beast = follow(home);
        selectInjectionsTab(beast);
        clickMenu(beast, R.id.menu_item_cow_list_add_injection);
        Activity add = follow(beast);

        // Opened from a cow's screen, the form is prefilled with that cow's ear tag, so no cow is
        // picked.
        assertEquals("A1", text(add.getWindow().getDecorView(), R.id.ear_tag));
        ((EditText) add.findViewById(R.id.name)).setText("Booster");
        clickMenu(add, R.id.menu_item_save);
        Cursor cursor = injections();
        assertEquals(2, cursor.getCount());
        cursor.moveToLast();
        assertEquals("A1", cursor.getString(cursor.getColumnIndex("earTag")));
        // Reusing the name adds a second scheduled row in INJECTION but no new row in
        // INJECTION_RAW, which keeps a single entry for the name.
        assertEquals(1, context.getContentResolver().query(GalneNoProvider.URIs.INJECTION_RAW.uri(), null, null, null, null).getCount());
    }

    @Test
    public void tappingARowShowsTheInjection() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        Activity detail = openFirstInjection();

        assertEquals("Booster", text(detail.getWindow().getDecorView(), R.id.name));
        assertEquals("A1", text(detail.getWindow().getDecorView(), R.id.ear_tag));
        assertEquals("5 Mar 2090", text(detail.getWindow().getDecorView(), R.id.due));
        // The injection has not been given yet, so the given date and its label are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.given).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.given_label).getVisibility());
        // The detail screen's title is the injection name.
        assertEquals("Booster", detail.getActionBar().getTitle());
    }

    @Test
    public void editFromTheDetailMenuUpdatesTheSameRow() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeCow("B2", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        Activity detail = openFirstInjection();
        clickMenu(detail, R.id.menu_item_edit);
        Activity edit = follow(detail);

        EditText name = edit.findViewById(R.id.name);
        assertEquals("Booster", name.getText().toString());
        name.setText("Wormer");
        pickCow(edit, "B2");
        // Months are zero-based again: 6 is July and 2 is March, matching the stored dates
        // asserted below.
        pickDate(edit, R.id.due, 2091, 6, 20);
        pickDate(edit, R.id.given, 2090, 2, 6);
        clickMenu(edit, R.id.menu_item_save);

        assertTrue(edit.isFinishing());
        Cursor cursor = injections();
        // There is still one row, because editing updates the existing injection instead of adding
        // another.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Wormer", cursor.getString(cursor.getColumnIndex("name")));
        assertEquals("B2", cursor.getString(cursor.getColumnIndex("earTag")));
        assertEquals("20 Jul 2091", new ErmTime(cursor.getLong(cursor.getColumnIndex("dateDue"))).toShortString());
        assertEquals("6 Mar 2090", new ErmTime(cursor.getLong(cursor.getColumnIndex("dateGiven"))).toShortString());
    }

    @Test
    public void clearingGivenOnTheEditFormSavesItNotGiven() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        HomeActivity home = startHome();
        // Marking it done first gives the given date a value for the clear button to remove.
        clickRowMenu(injectionsList(home), 0, R.id.menu_item_mark_as_done);
        clickRowMenu(injectionsList(home), 0, R.id.menu_item_edit);
        Activity edit = follow(home);

        edit.findViewById(R.id.given_clear).performClick();
        clickMenu(edit, R.id.menu_item_save);

        Cursor cursor = injections();
        cursor.moveToFirst();
        assertEquals(ErmTime.UNSET, new ErmTime(cursor.getLong(cursor.getColumnIndex("dateGiven"))));
    }

    @Test
    public void deleteFromTheDetailMenuToastsAndCloses() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        Activity detail = openFirstInjection();
        clickMenu(detail, R.id.menu_item_delete);

        assertEquals(context.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals(0, injections().getCount());
    }

    @Test
    public void deleteFromARowsMenuRemovesTheRow() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        HomeActivity home = startHome();
        clickRowMenu(injectionsList(home), 0, R.id.menu_item_delete);

        assertEquals(0, injections().getCount());
        // Both the provider and the on-screen list must drop the row.
        assertEquals(0, injectionsList(home).getCount());
    }

    @Test
    public void markDoneThenNotDoneFromARowsMenu() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", PAST);
        HomeActivity home = startHome();
        ListView list = injectionsList(home);

        // The due date is in the past, so once the injection is given, the overdue mark is hidden
        // and the given mark is shown instead.
        clickRowMenu(list, 0, R.id.menu_item_mark_as_done);
        // Each check builds a fresh row, so it reflects the adapter's current data.
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.given_indicator).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.overdue_indicator).getVisibility());

        // Undoing brings the overdue mark back, since the due date is still past, and resets
        // dateGiven to UNSET.
        clickRowMenu(list, 0, R.id.menu_item_mark_as_not_done);
        row = row(list, 0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.given_indicator).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.overdue_indicator).getVisibility());
        Cursor cursor = injections();
        cursor.moveToFirst();
        assertEquals(ErmTime.UNSET, new ErmTime(cursor.getLong(cursor.getColumnIndex("dateGiven"))));
    }

    @Test
    public void reminderSendsACalendarInsertAtTheDueTime() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        Activity detail = openFirstInjection();
        clickMenu(detail, R.id.menu_item_reminder);

        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, sent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, sent.getData());
        // The event title joins the injection name and the ear tag as "<name> for <earTag>".
        assertEquals("Booster for A1", sent.getStringExtra(CalendarContract.Events.TITLE));
        // The event begins exactly at the due time, in epoch millis.
        assertEquals(FUTURE.asMillis(), sent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void reminderBeforeTheInjectionLoadedToasts() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        HomeActivity home = startHome();
        ListView list = injectionsList(home);
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        Intent view = shadowOf(home).getNextStartedActivity();
        // Only create() is run, so the activity never starts, and its injection has not loaded
        // when the menu is clicked.
        Activity detail = Robolectric.buildActivity(InjectionActivity.class, view).create().get();

        shadowOf(detail).clickMenuItem(R.id.menu_item_reminder);

        assertEquals(context.getString(R.string.calendar_insert_failed), ShadowToast.getTextOfLatestToast());
        // Without loaded data, no calendar intent is sent.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anAdministeredRowShowsOnlyTheGivenMarkGreyedAndAnOverdueOneTheOverdueMarkInRed() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        new CattlePersister(context.getContentResolver()).updateColor("A1", "#FF5252");
        // Booster is due and given in the past, Wormer is only due in the past, and Tonic is due
        // in the future, giving one row in each state.
        new InjectionPersister(context.getContentResolver()).create(new Injection.Builder()
                .name("Booster").earTag("A1").due(PAST).given(PAST).build());
        storeInjection("Wormer", "A1", PAST);
        storeInjection("Tonic", "A1", FUTURE);
        ListView list = injectionsList(startHome());
        int grey = context.getColor(R.color.light_mid_grey);

        View given = row(list, 0);
        assertEquals(View.VISIBLE, given.findViewById(R.id.given_indicator).getVisibility());
        assertEquals(View.INVISIBLE, given.findViewById(R.id.overdue_indicator).getVisibility());
        // An administered row greys every text and even the icon, overriding the cow's colour.
        assertEquals(grey, ((TextView) given.findViewById(R.id.date_due)).getCurrentTextColor());
        assertEquals(grey, ((TextView) given.findViewById(R.id.injection_name)).getCurrentTextColor());
        assertEquals(grey, ((TextView) given.findViewById(R.id.ear_tag)).getCurrentTextColor());
        assertEquals(grey, ((ColorDrawable) given.findViewById(R.id.injection_icon).getBackground()).getColor());

        View overdue = row(list, 1);
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.overdue_indicator).getVisibility());
        assertEquals(View.INVISIBLE, overdue.findViewById(R.id.given_indicator).getVisibility());
        // An overdue row shows its due date in dark red, while the icon keeps the cow's colour.
        assertEquals(context.getColor(R.color.dark_red), ((TextView) overdue.findViewById(R.id.date_due)).getCurrentTextColor());
        assertEquals(0xFFFF5252, ((ColorDrawable) overdue.findViewById(R.id.injection_icon).getBackground()).getColor());

        View due = row(list, 2);
        assertEquals(View.INVISIBLE, due.findViewById(R.id.overdue_indicator).getVisibility());
        assertEquals(View.INVISIBLE, due.findViewById(R.id.given_indicator).getVisibility());
        // A row that is not yet due shows neither mark and has a mid grey due date.
        assertEquals(context.getColor(R.color.mid_grey), ((TextView) due.findViewById(R.id.date_due)).getCurrentTextColor());
    }

    @Test
    public void addAndEditRefuseAMissingNameFirstThenAMissingEarTag() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        HomeActivity home = startHome();
        selectInjectionsTab(home);
        clickMenu(home, R.id.menu_item_cow_list_add_injection);
        Activity add = follow(home);

        // With both the name and the cow empty, the name warning comes first; the ear tag warning
        // appears only once a name is set.
        clickMenu(add, R.id.menu_item_save);
        assertEquals(context.getString(R.string.warning_injection_name_not_set), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name)).setText("Wormer");
        clickMenu(add, R.id.menu_item_save);
        assertEquals(context.getString(R.string.warning_ear_tag_not_set), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither refused save writes anything, so only the original injection exists.
        assertEquals(1, injections().getCount());

        clickRowMenu(injectionsList(home), 0, R.id.menu_item_edit);
        Activity edit = follow(home);
        ((EditText) edit.findViewById(R.id.name)).setText("");
        clickMenu(edit, R.id.menu_item_save);
        assertEquals(context.getString(R.string.warning_injection_name_not_set), ShadowToast.getTextOfLatestToast());
        // Edit refuses an empty name too, leaves the form open and keeps the stored name.
        assertFalse(edit.isFinishing());
        Cursor cursor = injections();
        cursor.moveToFirst();
        assertEquals("Booster", cursor.getString(cursor.getColumnIndex("name")));
    }

    @Test
    public void theGivenDateStaysUnsetUntilMarkedDone() {
        storeCow("A1", CattleType.COW, new ErmTime(1000));
        storeInjection("Booster", "A1", FUTURE);
        // Inserts a scheduled injection straight into the provider without any dateGiven value, so
        // that column is never written for this row.
        ContentValues nullGiven = new ContentValues();
        nullGiven.put(GalneNoProvider.ScheduledInjection.injectionId.name(), 1);
        nullGiven.put(GalneNoProvider.ScheduledInjection.earTag.name(), "A1");
        nullGiven.put(GalneNoProvider.ScheduledInjection.dateDue.name(), LATER.asMillis());
        context.getContentResolver().insert(GalneNoProvider.URIs.SCHEDULED_INJECTION.uri(), nullGiven);
        idle();
        HomeActivity home = startHome();
        ListView list = injectionsList(home);

        // Both rows, one without a written given date and one stored normally, must read as not
        // administered.
        for (int position = 0; position < 2; position++) {
            assertFalse(((InjectionsListAdapter) list.getAdapter()).getItem(position).hasBeenAdministered());
            assertEquals(View.INVISIBLE, row(list, position).findViewById(R.id.given_indicator).getVisibility());
        }

        // Position 1 is the row inserted above with the LATER due date, since rows sort by due
        // date.
        clickRowMenu(list, 1, R.id.menu_item_mark_as_done);
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        Activity detail = follow(home);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.given_label).getVisibility());
        // Marking an injection done records today's date as the given date.
        assertEquals(ErmTime.now().toShortString(), text(detail.getWindow().getDecorView(), R.id.given));
    }

    // -------- helpers

    private static void selectInjectionsTab(Activity activity) {
        // Tab 1 holds the injections list; idle() lets the selection take effect before the caller
        // continues.
        ActionBar actionBar = activity.getActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        idle();
    }

    private Activity openFirstInjection() {
        HomeActivity home = startHome();
        ListView list = injectionsList(home);
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        // Clicking the row and following the started intent opens the detail screen; callers rely
        // on this being the row with the earliest due date.
        return follow(home);
    }

    private Cursor injections() {
        return context.getContentResolver().query(GalneNoProvider.URIs.INJECTION.uri(), null, null, null, null);
    }

    /**
     * Tapping the ear tag field and idling lets the cow choice begin before pick() supplies the
     * tag.
     */
    private void pickCow(Activity requester, String earTag) {
        requester.findViewById(R.id.ear_tag).performClick();
        idle();
        pick(requester, earTag);
    }

    /**
     * The month is zero-based, as in DatePicker.
     */
    private static void pickDate(Activity activity, int buttonId, int year, int month, int day) {
        activity.findViewById(buttonId).performClick();
        idle();
        // The tapped button opens a DatePickerDialog, which is taken as the latest dialog shown.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void clickRowMenu(ListView list, int position, int itemId) {
        View row = row(list, position);
        row.findViewById(R.id.overflow).performClick();
        // performIdentifierAction returns false when no item has that id or nothing handles it, so
        // the assertion catches a menu that lacks the expected item.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    /**
     * Throws instead of returning null, so a missing list fails the test with a clear message.
     */
    private static ListView injectionsList(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView());
        if (list == null) {
            throw new AssertionError("no injections list");
        }
        return list;
    }

    /**
     * Searches the view tree depth-first and returns the first ListView, in child order, whose
     * adapter is an InjectionsListAdapter. Matching on the adapter type keeps it from picking the
     * cattle list, which uses android.R.id.list.
     */
    private static ListView find(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof InjectionsListAdapter) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // A null convertView inflates a fresh row, so positions beyond the laid-out rows work and
        // the result reflects the current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
