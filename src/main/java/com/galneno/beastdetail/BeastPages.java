/*
 * Lists the cow screen's pages in tab order, each with its title string resource.
 */
package com.galneno.beastdetail;

import com.galneno.R;

enum BeastPages {
    DETAILS(R.string.tab_title_details),
    INJECTIONS(R.string.tab_title_injections);

    final int stringResId;

    BeastPages(int stringResId) {
        this.stringResId = stringResId;
    }
}
