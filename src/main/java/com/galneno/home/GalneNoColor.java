/*
 * Pairs each sort colour a cow can be marked with: an Android colour resource for display, and a
 * hex string that is saved.
 */
package com.galneno.home;

import com.galneno.R;

enum GalneNoColor {
    ONE(R.color.sort_color_blue, "#30C4C9"),
    TWO(R.color.sort_color_yellow, "#FCC322"),
    THREE(R.color.sort_color_orange, "#FC7E22"),
    FOUR(R.color.sort_color_green, "#5CBF92"),
    FIVE(R.color.sort_color_red, "#FF5252"),
    NONE(R.color.sort_color_none, "#CCCCCC");

    final int colorResId;
    final String colorHex;

    GalneNoColor(int colorResId, String colorHex) {
        this.colorResId = colorResId;
        this.colorHex = colorHex;
    }

}
