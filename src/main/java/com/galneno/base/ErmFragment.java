/*
 * Adds short-toast helpers for fragments, taking either a string resource id or ready-made text.
 */
package com.galneno.base;

import android.app.Fragment;
import android.widget.Toast;

public class ErmFragment extends Fragment{

    /**
     * Uses getActivity() as the context, so it should only be called while the fragment is
     * attached.
     */
    protected void popToast(int textResourceId) {
        Toast.makeText(getActivity(), textResourceId, Toast.LENGTH_SHORT).show();
    }

    protected void popToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
