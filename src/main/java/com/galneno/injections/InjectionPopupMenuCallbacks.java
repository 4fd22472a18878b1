/*
 * Actions from a list row's popup menu, each receiving the injection shown in that row.
 */
package com.galneno.injections;

public interface InjectionPopupMenuCallbacks {
    void onInjectionMarkAdministeredClick(Injection injection);
    void onInjectionMarkNotAdministeredClick(Injection injection);
    void onInjectionEditClick(Injection injection);
    void onInjectionDeleteClick(Injection injection);
}
