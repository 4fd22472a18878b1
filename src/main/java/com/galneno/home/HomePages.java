package com.galneno.home;

import android.app.Fragment;

import com.galneno.R;
import com.galneno.cattlelist.CattleFragment;
import com.galneno.injections.InjectionsFragment;

/**
 * Declaration order sets page and tab order. Each Home screen gets its own fragments from
 * newFragment, so no two Home screens share one.
 */
enum HomePages {
    CATTLE(R.string.tab_title_cattle) {
        @Override
        Fragment newFragment() {
            return new CattleFragment();
        }
    },
    INJECTIONS(R.string.tab_title_injections) {
        @Override
        Fragment newFragment() {
            return new InjectionsFragment();
        }
    };

    final int stringResId;

    HomePages(int stringResId) {
        this.stringResId = stringResId;
    }

    abstract Fragment newFragment();
}
