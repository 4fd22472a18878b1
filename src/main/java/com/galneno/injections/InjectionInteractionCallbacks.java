/*
 * Actions a host takes when a listed injection is chosen for editing or viewing.
 */
package com.galneno.injections;

public interface InjectionInteractionCallbacks {
    void onClickToEdit(Injection injection);
    void onClickToView(Injection injection);
}
