/*
 * Builds action bar tabs that all come from one ActionBar and share one tab listener, so each
 * caller passes only a title.
 */
package com.galneno.home;

import android.app.ActionBar;

class ActionBarTabFactory {

    private final ActionBar actionBar;
    private final ActionBar.TabListener listener;

    ActionBarTabFactory(ActionBar actionBar, ActionBar.TabListener listener) {
        this.actionBar = actionBar;
        this.listener = listener;
    }

    /**
     * Creates and configures the tab without adding it, so the caller must still pass it to
     * ActionBar.addTab.
     */
    public ActionBar.Tab newTabWithTitle(CharSequence pageTitle) {
        final ActionBar.Tab tab = actionBar.newTab();
        tab.setText(pageTitle);
        tab.setTabListener(listener);
        return tab;
    }

}
