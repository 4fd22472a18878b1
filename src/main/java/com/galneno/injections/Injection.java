/*
 * Immutable record of one injection for one animal, created only through the nested Builder, which
 * checks the required fields and fills defaults. An injection counts as administered when its
 * given time differs from ErmTime.UNSET, and as overdue when its due time lies in the past. The
 * colour is kept both as its source string and as the parsed int.
 */
package com.galneno.injections;

import android.graphics.Color;
import android.text.TextUtils;

import com.galneno.util.DeveloperError;
import com.galneno.util.ErmTime;

public final class Injection {

    public static class Builder {
        private static final String DEFAULT_COLOR = "#CCCCCC";

        /**
         * Builder fields are public, so they can be set directly as well as through the chained
         * setters.
         */
        public long id;
        public String name;
        public String earTag;
        public ErmTime due;
        public ErmTime given;
        public String colorString;

        public Builder() {
        }

        /**
         * Copies every field so that a modified injection can be built from an existing one.
         */
        public Builder(Injection injection) {
            this.id = injection.id;
            this.name = injection.name;
            this.earTag = injection.earTag;
            this.due = injection.due;
            this.given = injection.given;
            this.colorString = injection.colorString;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder earTag(String earTag) {
            this.earTag = earTag;
            return this;
        }

        public Builder due(ErmTime due) {
            this.due = due;
            return this;
        }

        public Builder given(ErmTime given) {
            this.given = given;
            return this;
        }

        public Builder colorString(String colorString) {
            this.colorString = colorString;
            return this;
        }

        /**
         * Name and ear tag must be non-empty and due must be non-null, or DeveloperError is
         * thrown. The checks run in that order, so the first missing field is the one reported.
         */
        public final Injection build() {
            if (TextUtils.isEmpty(name)) {
                throw new DeveloperError("injection name required");
            }
            if (TextUtils.isEmpty(earTag)) {
                throw new DeveloperError("injection must be associated with a cow");
            }
            if (due == null) {
                throw new DeveloperError("injection must have a due date");
            }
            // A missing given time becomes UNSET, which hasBeenAdministered reads as not yet
            // given; the default is written back into the builder.
            if (given == null) {
                this.given = ErmTime.UNSET;
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // bad colour string fails the build.
            if (TextUtils.isEmpty(colorString)) {
                this.colorString = DEFAULT_COLOR;
            }
            return new Injection(this.id, this.name, this.earTag, this.due, this.given, this.colorString, Color.parseColor(this.colorString));
        }
    }

    private static final String FOR = " for ";

    public final long id;
    public final String name;
    public final String earTag;
    public final ErmTime due;
    public final ErmTime given;
    public final String colorString;
    public final int color;

    private Injection(long id, String name, String earTag, ErmTime due, ErmTime given, String colorString, int color) {
        this.id = id;
        this.name = name;
        this.earTag = earTag;
        this.due = due;
        this.given = given;
        this.colorString = colorString;
        this.color = color;

    }

    public boolean hasBeenAdministered() {
        return !ErmTime.UNSET.equals(given);
    }

    public boolean isOverdue() {
        return due.isInThePast();
    }

    /**
     * A name of "Vaccine" and an ear tag of "A12" give "Vaccine for A12".
     */
    public String getEventString() {
        StringBuilder injection = new StringBuilder(name)
            .append(FOR)
            .append(earTag);
        return injection.toString();
    }

    @Override
    public String toString() {
        // Produces text such as "Injection{ id:3, name:Vaccine, ...}", with due and given in their
        // own toString form and the colour left out.
        StringBuilder stringBuilder = new StringBuilder(Injection.class.getSimpleName());
        stringBuilder
            .append("{ id:").append(this.id).append(',')
            .append(" name:").append(this.name).append(',')
            .append(" earTag:").append(this.earTag).append(',')
            .append(" due:").append(this.due).append(',')
            .append(" given:").append(this.given)
            .append('}');
        return stringBuilder.toString();
    }

}
