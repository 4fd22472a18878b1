/*
 * Hosts the cattle picker screen and sets its title. The extra keys declared here are the contract
 * with callers: the filter keys are read by CattleQueryRefiner, and EXTRA_EAR_TAG carries the
 * picked cow's ear tag back in the result intent. The title comes from EXTRA_TITLE, or a generic
 * pick title if that is missing.
 */
package com.galneno.cattlelist;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;

import com.galneno.R;
import com.galneno.base.ErmActivity;

public class PickCattleActivity extends ErmActivity {

    /**
     * This is the result key that PickCattleFragment fills in; this activity does not read it from
     * its own intent.
     */
    public static final String EXTRA_EAR_TAG = "com.cattlemanager.extra.PARENT_EAR_TAG";
    public static final String EXTRA_TITLE = "com.cattlemanager.extra.TITLE";
    public static final String EXTRA_YOUNGER_THAN = "com.cattlemanager.extra.YOUNGER_THAN";
    public static final String EXTRA_OLDER_THAN = "com.cattlemanager.extra.OLDER_THAN";
    public static final String EXTRA_HIDE_COWS_WITH_DAM = "com.cattlemanager.extra.HIDE_COWS_WITH_DAM";
    public static final String EXTRA_HIDE_COWS_WITH_SIRE = "com.cattlemanager.extra.HIDE_COWS_WITH_SIRE";
    public static final String EXTRA_GENDER = "com.cattlemanager.extra.GENDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_cattle);

        // The title is read from the starting intent, so it is the same across recreations.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ActionBar actionBar = getActionBar();

        // TextUtils.isEmpty covers both an absent extra (null) and an empty string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_generic_pick);
        }
        actionBar.setTitle(title);
    }

}
