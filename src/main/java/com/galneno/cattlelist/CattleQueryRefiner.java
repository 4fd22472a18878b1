/*
 * Turns a Bundle of PickCattleActivity extras into the cow query for the picker. Each filter
 * present in the bundle adds a selection clause to the caller's Query.Builder, and getQuery builds
 * the result. A null bundle means no filtering at all. The constructor always points the builder
 * at the cow URI, and the builder is changed in place rather than copied.
 */
package com.galneno.cattlelist;

import android.os.Bundle;

import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.CattleType;
import com.galneno.persistence.Gender;
import com.galneno.persistence.Query;

public class CattleQueryRefiner {

    private final Query.Builder queryBuilder;
    private final Bundle bundle;

    /**
     * This sentinel stands for "no date given", since getLong returns it when the key is absent.
     * It is an int widened to long, so a real date equal to Integer.MIN_VALUE would also read as
     * missing.
     */
    private static final int INVALID_DATE = Integer.MIN_VALUE;
    /**
     * Male means bull or steer, and female means cow or heifer. The type names become quoted
     * literals, and the parentheses keep each OR grouped when it is joined with other clauses.
     */
    private static final String MALE_COWS_SELECTION = "(" + GalneNoProvider.Cow.cattleType.name() + "='" + CattleType.BULL.toString()
            + "' OR " + GalneNoProvider.Cow.cattleType.name() + "='" + CattleType.STEER.toString() + "')";
    private static final String FEMALE_COWS_SELECTION = "(" + GalneNoProvider.Cow.cattleType.name() + "='" + CattleType.COW.toString()
            + "' OR " + GalneNoProvider.Cow.cattleType.name() + "='" + CattleType.HEIFER.toString() + "')";

    public CattleQueryRefiner(Bundle bundle, Query.Builder queryBuilder) {
        // Set here so that the unfiltered query also targets cows.
        queryBuilder.withUri(GalneNoProvider.URIs.COW.uri());
        this.bundle = bundle;
        this.queryBuilder = queryBuilder;
    }

    public Query getQuery() {
        // With a null bundle no refine step runs, which also keeps them from reading a null
        // bundle.
        return noNeedToFilter() ? queryBuilder.build() : refineQuery();
    }

    private Query refineQuery() {
        // Each step adds a clause only when its extra is present or true. With none set, the query
        // is the same as the unfiltered one.
        refineQueryForYoungerThan();
        refineQueryForOlderThan();
        refineQueryForGender();
        refineQueryForShouldHideCowsWithSire();
        refineQueryForShouldHideCowsWithDam();
        return queryBuilder.build();
    }

    private boolean noNeedToFilter() {
        return bundle == null;
    }

    private void refineQueryForYoungerThan() {
        // Younger than a date means born after it, so the value becomes a DOB greater-than clause.
        // For example, 1000 gives DOB>1000.
        long birthDate = bundle.getLong(PickCattleActivity.EXTRA_YOUNGER_THAN, INVALID_DATE);
        if (birthDate != INVALID_DATE) {
            queryBuilder.withRefinedSelection(GalneNoProvider.Cow.DOB + ">" + birthDate);
        }
    }

    private void refineQueryForOlderThan() {
        // Older than a date means born before it, so the clause uses less-than.
        long birthDate = bundle.getLong(PickCattleActivity.EXTRA_OLDER_THAN, INVALID_DATE);
        if (birthDate != INVALID_DATE) {
            queryBuilder.withRefinedSelection(GalneNoProvider.Cow.DOB + "<" + birthDate);
        }
    }

    private void refineQueryForGender() {
        // A missing gender extra reads as null, matches neither branch, and adds no gender filter.
        Gender gender = (Gender) bundle.getSerializable(PickCattleActivity.EXTRA_GENDER);
        if (gender == Gender.MALE) {
            queryBuilder.withRefinedSelection(MALE_COWS_SELECTION);
        } else if (gender == Gender.FEMALE) {
            queryBuilder.withRefinedSelection(FEMALE_COWS_SELECTION);
        }
    }

    private void refineQueryForShouldHideCowsWithSire() {
        // getBoolean returns false when the key is absent, so sire filtering is opt-in.
        boolean shouldHideCowsWithSire = bundle.getBoolean(PickCattleActivity.EXTRA_HIDE_COWS_WITH_SIRE);
        if (shouldHideCowsWithSire) {
            // A cow counts as having no sire when the column is either null or an empty string, so
            // both cases are matched.
            queryBuilder.withRefinedSelection("(" + GalneNoProvider.Cow.sireEarTag + " is null " + "OR " + GalneNoProvider.Cow.sireEarTag + "= ''" + ")");
        }
    }

    private void refineQueryForShouldHideCowsWithDam() {
        boolean shouldHideCowsWithDam = bundle.getBoolean(PickCattleActivity.EXTRA_HIDE_COWS_WITH_DAM);
        if (shouldHideCowsWithDam) {
            // Uses the same null-or-empty test as the sire filter, applied to the dam's ear tag.
            queryBuilder.withRefinedSelection("(" + GalneNoProvider.Cow.damEarTag + " is null " + "OR " + GalneNoProvider.Cow.damEarTag + "= ''" + ")");
        }
    }
}
