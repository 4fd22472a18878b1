package com.galneno.home;

import android.app.Fragment;

import com.galneno.R;
import com.galneno.cattlelist.CattleFragment;
import com.galneno.injections.InjectionsFragment;

/**
 * Declaration order sets page and tab order. Each fragment is created once, when the enum loads.
 */
enum HomePages {
    CATTLE(R.string.tab_title_cattle, new CattleFragment()),
    INJECTIONS(R.string.tab_title_injections, new InjectionsFragment());

    final int stringResId;
    final Fragment fragment;

    HomePages(int stringResId, Fragment fragment) {
        this.stringResId = stringResId;
        this.fragment = fragment;
    }
}
