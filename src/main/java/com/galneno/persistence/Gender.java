/*
 * Derives sex from cattle type: bull and steer are male, and every other value, including null, is
 * female. toString gives the name in lower case, such as "male".
 */
package com.galneno.persistence;

public enum Gender {
    MALE,
    FEMALE;

    public static Gender from(CattleType type) {
        return (type == CattleType.BULL || type == CattleType.STEER) ? MALE : FEMALE;
    }

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
