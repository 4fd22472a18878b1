/*
 * Checks that picking a colour from a cow row's profile swatch stores it and repaints both the
 * cattle row and that cow's injection rows. The dialog is found in the fragment manager under its
 * class name tag.
 */
package com.galneno.home;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galneno.HerdTestCase;
import com.galneno.R;
import com.galneno.persistence.CattleType;
import com.galneno.util.ErmTime;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ColourTagTest extends HerdTestCase {

    @Test
    public void swatchTapStoresThePickedColourAndRowsShowIt() {
        storeCow("M1", CattleType.COW, new ErmTime(1000));
        storeInjection("Jab", "M1", new ErmTime(9000));
        HomeActivity home = startHome();
        ListView cattle = home.findViewById(android.R.id.list);

        cattle.getChildAt(0).findViewById(R.id.profile).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) home.getFragmentManager()
                .findFragmentByTag(ColorPickDialogFragment.class.getName());
        // The third swatch stands for #FC7E22; tapping it must both save that colour and dismiss
        // the dialog.
        dialog.getDialog().findViewById(R.id.color_view_three).performClick();
        idle();

        assertFalse(dialog.isAdded());
        assertEquals("#FC7E22", storedCow("M1").colorString);
        // The colour is stored as a "#RRGGBB" string but drawn as an opaque ARGB int, hence the FF
        // prefix.
        assertEquals(0xFFFC7E22, colourOf(cattle, R.id.profile));
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        // Switching to page 1 and idling makes the pager create the injections fragment's view
        // before that view is searched.
        idle();
        // The pager adds its pages in position order.
        ListView injections = home.getFragmentManager().getFragments().get(HomePages.INJECTIONS.ordinal())
                .getView().findViewById(android.R.id.list);
        assertEquals(0xFFFC7E22, colourOf(injections, R.id.injection_icon));
    }

    private static int colourOf(ListView list, int swatchId) {
        View row = list.getAdapter().getView(0, null, list);
        return ((ColorDrawable) row.findViewById(swatchId).getBackground()).getColor();
    }
}
