/*
 * Base activity for every screen. navigate() gives a screen a Navigator for starting other
 * screens, and popToast shows a short toast from either a string resource or plain text.
 */
package com.galneno.base;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of every screen: toasts, and navigation to the other screens.
 */
public class ErmActivity extends Activity {

    /**
     * Makes a new Navigator on each call; it holds only this activity, so nothing is kept between
     * calls.
     */
    protected Navigator navigate() {
        return new Navigator(this);
    }

    protected void popToast(int textResourceId) {
        Toast.makeText(this, textResourceId, Toast.LENGTH_SHORT).show();
    }

    protected void popToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
