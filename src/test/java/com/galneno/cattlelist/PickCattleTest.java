/*
 * Drives the cattle picker that an ACTION_PICK intent on the cow URI opens. Each test stores cows
 * first, then starts the picker with or without filter extras and reads the listed ear tags back
 * row by row. The first test also taps a row and checks the result handed back to the caller.
 */
package com.galneno.cattlelist;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.HerdTestCase;
import com.galneno.R;
import com.galneno.persistence.CattleType;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.Gender;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickCattleTest extends HerdTestCase {

    @Test
    public void pickWithoutExtrasListsEveryCowAndReturnsTheTappedEarTag() {
        // B2 is stored before A1, so the expected order A1, B2 shows that the list is sorted by
        // ear tag, not by insertion order.
        storeCow("B2", CattleType.COW, born(2005));
        storeCow("A1", CattleType.BULL, born(2001));

        Activity pick = start(pickIntent());
        ListView list = pick.findViewById(android.R.id.list);
        assertEquals(List.of("A1", "B2"), earTags(list));
        assertEquals(context.getString(R.string.title_generic_pick), pick.getActionBar().getTitle());
        // Position 1 is B2 after sorting, so the result must carry that tag with RESULT_OK, and
        // the picker must finish itself.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        idle();

        ShadowActivity shadow = shadowOf(pick);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("B2", shadow.getResultIntent().getStringExtra(PickCattleActivity.EXTRA_EAR_TAG));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void extrasFilterByBirthDateGenderAndMissingParents() {
        // Sire and dam mix a real tag, null and the empty string. The hide filters below treat
        // null and "" alike as no parent, so only B (sire A) and D (dam C) ever drop out.
        storeCow("A", CattleType.BULL, born(2000));
        storeCow("B", CattleType.STEER, born(2010), "A", null);
        storeCow("C", CattleType.COW, born(2005), null, "");
        storeCow("D", CattleType.HEIFER, born(2015), "", "C");
        storeCow("E", CattleType.COW, born(2010));
        long y2010 = born(2010).asMillis();

        // Both date bounds are strict: B and E, born in the same year as the bound, appear in
        // neither the younger list nor the older list.
        assertEquals(List.of("D"), listed(pickIntent().putExtra(PickCattleActivity.EXTRA_YOUNGER_THAN, y2010)));
        assertEquals(List.of("A", "C"), listed(pickIntent().putExtra(PickCattleActivity.EXTRA_OLDER_THAN, y2010)));
        assertEquals(List.of("A", "B"), listed(pickIntent().putExtra(PickCattleActivity.EXTRA_GENDER, Gender.MALE)));
        assertEquals(List.of("C", "D", "E"), listed(pickIntent().putExtra(PickCattleActivity.EXTRA_GENDER, Gender.FEMALE)));
        assertEquals(List.of("A", "C", "D", "E"), listed(pickIntent().putExtra(PickCattleActivity.EXTRA_HIDE_COWS_WITH_SIRE, true)));
        assertEquals(List.of("A", "B", "C", "E"), listed(pickIntent().putExtra(PickCattleActivity.EXTRA_HIDE_COWS_WITH_DAM, true)));
        // The filters combine: older than 2012 leaves A, B, C and E; female leaves C and E; hiding
        // cows with a dam removes neither of those.
        assertEquals(List.of("C", "E"), listed(pickIntent().putExtra(PickCattleActivity.EXTRA_OLDER_THAN, born(2012).asMillis())
                .putExtra(PickCattleActivity.EXTRA_GENDER, Gender.FEMALE)
                .putExtra(PickCattleActivity.EXTRA_HIDE_COWS_WITH_DAM, true)));
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_PICK, GalneNoProvider.URIs.COW.uri());
    }

    private List<String> listed(Intent intent) {
        return earTags((ListView) start(intent).findViewById(android.R.id.list));
    }

    private static List<String> earTags(ListView list) {
        List<String> earTags = new ArrayList<>();
        // Each row is built with a null convertView, so every item is read, not only the rows the
        // ListView has laid out.
        for (int i = 0; i < list.getCount(); i++) {
            TextView earTag = list.getAdapter().getView(i, null, list).findViewById(R.id.ear_tag);
            earTags.add(earTag.getText().toString());
        }
        return earTags;
    }
}
