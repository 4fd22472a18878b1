/*
 * Screen tests for cows, driven from Home the way a user would. They cover adding, validating,
 * viewing with calves and injections, editing parents, renaming, deleting, adding and removing
 * calves, and going up to Home. Each test stores its cows through HerdTestCase and starts Home. It
 * reaches the screen under test by clicking rows and menus and following the intents they send,
 * then checks both the stored rows and the text the screens show.
 */
package com.galneno.beastdetail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galneno.HerdTestCase;
import com.galneno.R;
import com.galneno.home.HomeActivity;
import com.galneno.persistence.CattleType;
import com.galneno.persistence.Cow;
import com.galneno.view.DatePickerDialogFragment;

import org.junit.Test;

import java.util.List;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In every test here, the Home row expected for a cow is its place in ear-tag order among that
 * test's stored cows, e.g. M1 is row 3 of B1, D1, D2, M1.
 */
public class CowScreensTest extends HerdTestCase {

    @Test
    public void addCowStoresItWithANewBreedAndHomeListsIt() {
        // A stored cow makes Angus a known breed for the suggestion check below.
        storeCow("A1", CattleType.COW, born(2005));
        HomeActivity home = startHome();

        Activity add = addFromHome(home);
        AutoCompleteTextView breed = add.findViewById(R.id.breed);
        // The breed field suggests stored breeds, so the first suggestion is A1's Angus.
        assertEquals("Angus", breed.getAdapter().getItem(0));
        ((EditText) add.findViewById(R.id.ear_tag)).setText("C9");
        breed.setText("Dexter");
        ((Spinner) add.findViewById(R.id.cattle_type)).setSelection(CattleType.BULL.ordinal());
        // Month 2 is zero-based March, so this is saved and shown as 14 Mar 2020.
        pickDate(add, 2020, 2, 14);
        // Saving through the menu validates the form, stores the cow and closes the form.
        clickMenu(add, R.id.menu_item_cow_edit_save);

        assertTrue(add.isFinishing());
        Cow cow = storedCow("C9");
        assertEquals("Dexter BULL 14 Mar 2020", cow.breed + " " + cow.cattleType + " " + cow.dob.toShortString());
        // Storing a new breed leaves A1's breed as it was.
        assertEquals("Angus", storedCow("A1").breed);
        ListView list = home.findViewById(android.R.id.list);
        // A1 stays on row 0 and C9 follows on row 1, so Home picked up the new cow without being
        // restarted.
        assertEquals("C9", text(list.getAdapter().getView(1, null, list), R.id.ear_tag));
    }

    @Test
    public void addAndEditFormsCheckEarTagThenBreedThenFutureBirthDate() {
        storeCow("A1", CattleType.COW, born(2005));
        HomeActivity home = startHome();
        Activity add = addFromHome(home);
        // A 2099 birth date is in the future, so it fails the last check once the others pass.
        pickDate(add, 2099, 0, 1);

        // Each fix moves on to the next warning, which shows the checks run in order: ear tag,
        // then breed, then birth date.
        assertRefused(add, R.string.warning_ear_tag_not_set);
        ((EditText) add.findViewById(R.id.ear_tag)).setText("C9");
        assertRefused(add, R.string.warning_breed_not_set);
        ((EditText) add.findViewById(R.id.breed)).setText("Dexter");
        assertRefused(add, R.string.warning_dob_not_set);
        // None of the refused saves stored anything.
        assertNull(storedCow("C9"));

        // The edit form for A1 runs the same breed check.
        Activity edit = editFromHome(home, 0);
        ((EditText) edit.findViewById(R.id.breed)).setText("");
        assertRefused(edit, R.string.warning_breed_not_set);
        // The stored breed is untouched by the refused save.
        assertEquals("Angus", storedCow("A1").breed);
    }

    @Test
    public void viewShowsTheCowItsCalvesAndOnlyItsInjections() {
        // M1's dam D0 is never stored and its sire is absent; the header shows them as D0 and
        // unknown.
        storeCow("M1", CattleType.COW, born(2010), null, "D0");
        // K1's dam is M1, which makes K1 M1's calf.
        storeCow("K1", CattleType.HEIFER, born(2014), null, "M1");
        // There is one injection per cow, so the injections tab must filter by ear tag.
        storeInjection("Jab", "M1", born(2030));
        storeInjection("Drench", "K1", born(2030));
        HomeActivity home = startHome();

        // Row 1 is M1, since K1 comes before it.
        Activity beast = openFromHome(home, 1);

        assertEquals("M1", beast.getActionBar().getTitle());
        ListView list = beast.findViewById(android.R.id.list);
        // Position 0 of the details list is the cow's header and the calves follow it, hence a
        // count of 2 for one calf.
        View header = list.getAdapter().getView(0, null, list);
        // The age is computed by yearsMonthsElapsed here as well, so the expected text doesn't go
        // stale over time.
        assertEquals("M1 " + born(2010).yearsMonthsElapsed() + " Angus COW 1 Jan 2010 D0 unknown",
                text(header, R.id.ear_tag) + " " + text(header, R.id.age) + " " + text(header, R.id.breed) + " "
                        + text(header, R.id.cattle_type) + " " + text(header, R.id.born) + " "
                        + text(header, R.id.dam_ear_tag) + " " + text(header, R.id.sire_ear_tag));
        assertEquals(2, list.getCount());
        View calf = list.getAdapter().getView(1, null, list);
        assertEquals("K1", text(calf, R.id.ear_tag));

        // Selecting tab 1 moves the pager to page 1, the injections page, through the tab
        // listener.
        beast.getActionBar().selectTab(beast.getActionBar().getTabAt(1));
        ViewPager pager = beast.findViewById(R.id.pager);
        // The page's fragment is fetched from the pager's adapter so that its list can be read.
        ListView injections = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(android.R.id.list);
        assertEquals(1, injections.getCount());
        // Only M1's Jab shows; K1's Drench is left out.
        assertEquals("Jab", text(injections.getAdapter().getView(0, null, injections), R.id.injection_name));

        // Tapping a calf row sends a details intent for that calf, which follow() then opens.
        calf.performClick();
        idle();
        Activity calfScreen = follow(beast);
        assertEquals("K1", calfScreen.getActionBar().getTitle());
    }

    @Test
    public void editPicksDamClearsSireAndUpdatesTheRow() {
        // M1 starts with sire S0 and no dam.
        storeCow("M1", CattleType.COW, born(2010), "S0", null);
        storeCow("B1", CattleType.BULL, born(2005));
        storeCow("D1", CattleType.COW, born(2005));
        storeCow("D2", CattleType.COW, born(2012));
        HomeActivity home = startHome();
        // Row 3 of B1, D1, D2, M1.
        Activity beast = openFromHome(home, 3);

        clickMenu(beast, R.id.menu_cow_details_edit_cow);
        Activity edit = follow(beast);
        // The edit form opens filled with M1's stored values.
        assertEquals("M1 Angus 1 Jan 2010 COW S0", text(edit, R.id.ear_tag) + " " + text(edit, R.id.breed) + " "
                + text(edit, R.id.born) + " " + ((Spinner) edit.findViewById(R.id.cattle_type)).getSelectedItem()
                + " " + text(edit, R.id.sire_ear_tag));
        edit.findViewById(R.id.dam_ear_tag).performClick();
        // B1 is a bull and D2 was born after M1, so only D1 is offered as dam.
        assertEquals(List.of("D1"), pick(edit, "D1"));
        // Clears the sire field so the save stores no sire.
        edit.findViewById(R.id.sire_clear).performClick();
        ((EditText) edit.findViewById(R.id.breed)).setText("Dexter");
        ((Spinner) edit.findViewById(R.id.cattle_type)).setSelection(CattleType.HEIFER.ordinal());
        clickMenu(edit, R.id.menu_item_cow_edit_save);

        assertTrue(edit.isFinishing());
        Cow cow = storedCow("M1");
        // The cleared sire reads back as an empty string, hence the trailing space.
        assertEquals("Dexter HEIFER D1 ", cow.breed + " " + cow.cattleType + " " + cow.damEarTag + " " + cow.sireEarTag);
        // Brought back, the details screen shows the edited values in its header row.
        returnTo(beast);
        View header = ((ListView) beast.findViewById(android.R.id.list)).getChildAt(0);
        // A sire with no ear tag is shown as unknown.
        assertEquals("Dexter D1 unknown", text(header, R.id.breed) + " " + text(header, R.id.dam_ear_tag) + " "
                + text(header, R.id.sire_ear_tag));

        clickMenu(beast, R.id.menu_cow_details_edit_cow);
        // A second edit changes the ear tag itself.
        Activity rename = follow(beast);
        ((EditText) rename.findViewById(R.id.ear_tag)).setText("M2");
        clickMenu(rename, R.id.menu_item_cow_edit_save);
        assertTrue(rename.isFinishing());
        returnTo(beast);
        // The details screen was opened for ear tag M1, and it finishes when brought back after
        // the rename.
        assertTrue(beast.isFinishing());
        ListView list = home.findViewById(android.R.id.list);
        // Home's row 3 now shows the renamed cow.
        assertEquals("M2", text(list.getAdapter().getView(3, null, list), R.id.ear_tag));
    }

    @Test
    public void deleteRemovesTheCowToastsAndCloses() {
        storeCow("M1", CattleType.COW, born(2010));
        HomeActivity home = startHome();
        Activity beast = openFromHome(home, 0);

        // A single menu click deletes the cow, shows the toast and closes the screen; Home's list
        // empties too.
        clickMenu(beast, R.id.menu_cow_details_delete_cow);

        assertEquals(context.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(beast.isFinishing());
        assertNull(storedCow("M1"));
        assertEquals(0, ((ListView) home.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void addCalfPicksAYoungerCowWithoutSireAndMakesThisBullItsSire() {
        // B1 is the bull whose details screen starts the calf pick.
        storeCow("B1", CattleType.BULL, born(2005));
        // K0 was born before B1 and K2 already has sire X9, so neither may be offered.
        storeCow("K0", CattleType.HEIFER, born(2001));
        storeCow("K1", CattleType.HEIFER, born(2012));
        storeCow("K2", CattleType.HEIFER, born(2012), "X9", null);
        HomeActivity home = startHome();
        // Row 0 of B1, K0, K1, K2.
        Activity beast = openFromHome(home, 0);
        ListView list = beast.findViewById(android.R.id.list);

        // The add-calf control sits in the header row at position 0.
        list.getChildAt(0).findViewById(R.id.add_calf).performClick();
        // Only K1 is offered: a heifer born after B1 with no sire yet.
        assertEquals(List.of("K1"), pick(beast, "K1"));

        assertEquals("B1", storedCow("K1").sireEarTag);
        // Only the sire is set, and the never-set dam reads back as null.
        assertNull(storedCow("K1").damEarTag);
        // The header plus the new calf.
        assertEquals(2, list.getCount());
        assertEquals("K1", text(list.getAdapter().getView(1, null, list), R.id.ear_tag));
    }

    @Test
    public void removeCalfClearsOnlyTheParentTagOfThisCow() {
        storeCow("M1", CattleType.COW, born(2005));
        // K1 has both parents, and only M1's tag should go.
        storeCow("K1", CattleType.HEIFER, born(2012), "B1", "M1");
        HomeActivity home = startHome();
        // Row 1 of K1, M1.
        Activity beast = openFromHome(home, 1);
        ListView list = beast.findViewById(android.R.id.list);

        // The remove control is on the calf's row, position 1 after the header.
        list.getAdapter().getView(1, null, list).findViewById(R.id.remove).performClick();
        idle();

        // The dam is cleared to an empty string while sire B1 stays.
        assertEquals("B1 ", storedCow("K1").sireEarTag + " " + storedCow("K1").damEarTag);
        // Only the header remains.
        assertEquals(1, list.getCount());
    }

    @Test
    public void homeButtonOnDetailsAndEditGoesUpToHome() {
        storeCow("M1", CattleType.COW, born(2010));
        HomeActivity home = startHome();
        Activity beast = openFromHome(home, 0);
        clickMenu(beast, R.id.menu_cow_details_edit_cow);
        Activity edit = follow(beast);

        // Both screens must send the same up intent; they are checked from the top screen down.
        for (Activity screen : new Activity[]{edit, beast}) {
            // android.R.id.home is the action bar's up button.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            idle();
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
            // CLEAR_TOP brings the existing Home forward instead of starting another.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // The screen finishes itself as it goes up.
            assertTrue(screen.isFinishing());
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity openFromHome(HomeActivity home, int position) {
        ListView list = home.findViewById(android.R.id.list);
        // The adapter id is the cow's row id, passed along as a real tap would pass it.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        // The click sends a details intent, which follow() opens.
        return follow(home);
    }

    private Activity addFromHome(HomeActivity home) {
        clickMenu(home, R.id.menu_item_cow_list_add_new_cow);
        return follow(home);
    }

    private Activity editFromHome(HomeActivity home, int position) {
        Activity beast = openFromHome(home, position);
        clickMenu(beast, R.id.menu_cow_details_edit_cow);
        return follow(beast);
    }

    /**
     * Sets the birth date through the form's date button and its picker dialog.
     */
    private static void pickDate(Activity form, int year, int month, int day) {
        form.findViewById(R.id.born).performClick();
        idle();
        // The date button shows the picker under its class's simple name as the tag.
        DatePickerDialogFragment picker = (DatePickerDialogFragment) form.getFragmentManager()
                .findFragmentByTag(DatePickerDialogFragment.class.getSimpleName());
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // The month is zero-based here, as DatePicker expects.
        dialog.updateDate(year, month, day);
        // The positive button reports the date back through DatePickerDialogFragment to the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void assertRefused(Activity form, int warning) {
        clickMenu(form, R.id.menu_item_cow_edit_save);
        // The latest toast must be this warning, and the form must stay open.
        assertEquals(context.getString(warning), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
