// Stand-in for the app maker's notils library (not served): typed view lookups.
package com.novoda.notils.caster;

import android.app.Activity;
import android.view.View;

public final class Views {

    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
