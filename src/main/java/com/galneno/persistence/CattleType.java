/*
 * The four cattle types, stored in the cow row by name and restored with valueOf.
 */
package com.galneno.persistence;

public enum CattleType {
    HEIFER,
    COW,
    STEER,
    BULL
}
