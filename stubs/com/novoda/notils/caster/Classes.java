// Stand-in for the app maker's notils library (not served): a generic cast.
package com.novoda.notils.caster;

public final class Classes {

    private Classes() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T from(Object object) {
        return (T) object;
    }
}
