/*
 * Answers each shown injection popup menu callback by doing nothing, for places that need an
 * InjectionPopupMenuCallbacks instance but where the menu actions should have no effect.
 */
package com.galneno.injections;

class DummyInjectionPopupMenuCallbacks implements InjectionPopupMenuCallbacks {

    @Override
    public void onInjectionMarkAdministeredClick(Injection injection) {
        // do nothing
    }

    @Override
    public void onInjectionMarkNotAdministeredClick(Injection injection) {
        // do nothing
    }

    @Override
    public void onInjectionEditClick(Injection injection) {
        // do nothing
    }

    @Override
    public void onInjectionDeleteClick(Injection injection) {
        // do nothing
    }

}
