/*
 * Screen that only shows the static about layout; it adds nothing to what ErmActivity gives every
 * screen.
 */
package com.galneno.about;

import android.os.Bundle;

import com.galneno.R;
import com.galneno.base.ErmActivity;

/**
 * Shows what the app is for. Its title is the manifest's label.
 */
public class AboutActivity extends ErmActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
