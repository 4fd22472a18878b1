/*
 * Holds one immutable animal record, made only through Cow.Builder. The builder checks the
 * required fields and fills in a default color before the private constructor runs. The
 * constructor derives three values from its inputs: the age text from the birth date, the gender
 * from the cattle type via Gender.from, and an int color parsed from the hex string.
 */
package com.galneno.persistence;

import android.graphics.Color;
import android.text.TextUtils;

import com.galneno.util.DeveloperError;
import com.galneno.util.ErmTime;

public final class Cow {

    public final long id;
    public final String earTag;
    public final ErmTime dob;
    /**
     * Computed once in the constructor, so it gives the age at the time the object was built.
     */
    public final String age;
    public final String breed;
    public final CattleType cattleType;
    public final Gender gender;
    public final String sireEarTag;
    public final String damEarTag;
    public final String colorString;
    /**
     * Parsed from colorString. Color.parseColor throws IllegalArgumentException on text it cannot
     * read, so a malformed stored color fails construction.
     */
    public final int color;

    private Cow(long id, String earTag, ErmTime dob, String breed, CattleType cattleType, String sireEarTag, String damEarTag, String colorString) {
        this.id = id;
        this.earTag = earTag;
        this.dob = dob;
        this.age = dob.yearsMonthsElapsed();
        this.breed = breed;
        this.cattleType = cattleType;
        this.gender = Gender.from(cattleType);
        this.sireEarTag = sireEarTag;
        this.damEarTag = damEarTag;
        this.colorString = colorString;
        this.color = Color.parseColor(colorString);
    }

    @Override
    public String toString() {
        StringBuilder cow = new StringBuilder(Cow.class.getSimpleName());
        cow.append("{ id:").append(id).append(',');
        cow.append(" earTag:").append(earTag).append(',');
        cow.append(" breed:").append(breed).append(',');
        cow.append(" damEarTag:").append(damEarTag).append(',');
        cow.append(" sireEarTag:").append(sireEarTag).append(',');
        cow.append(" gender:").append(gender.toString()).append(',');
        cow.append(" age:").append(age).append(',');
        cow.append(" dob:").append(dob).append(',');
        cow.append(" color:").append(color).append(',');
        cow.append(" cattleType:").append(cattleType.toString()).append('}');

        return cow.toString();
    }

    public static class Builder {
        private long id;
        private String earTag;
        private ErmTime dob;
        private String breed;
        private String sireEarTag;
        private String damEarTag;
        private CattleType cattleType;
        private String colorString;

        public Builder() {

        }

        /**
         * Copies every field from an existing cow so a caller can change some of them and build a
         * new one. The id is kept, so CattlePersister.update on the copy targets the same row.
         */
        public Builder(Cow cow) {
            id = cow.id;
            earTag = cow.earTag;
            dob = cow.dob;
            breed = cow.breed;
            sireEarTag = cow.sireEarTag;
            damEarTag = cow.damEarTag;
            cattleType = cow.cattleType;
            breed = cow.breed;
            colorString = cow.colorString;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder earTag(String earTag) {
            this.earTag = earTag;
            return this;
        }

        public Builder dob(ErmTime dob) {
            this.dob = dob;
            return this;
        }

        public Builder breed(String breed) {
            this.breed = breed;
            return this;
        }

        public Builder cattleType(CattleType cattleType) {
            this.cattleType = cattleType;
            return this;
        }

        public Builder sireEarTag(String sireEarTag) {
            this.sireEarTag = sireEarTag;
            return this;
        }

        public Builder damEarTag(String damEarTag) {
            this.damEarTag = damEarTag;
            return this;
        }

        public Builder colorString(String colorString) {
            this.colorString = colorString;
            return this;
        }

        /**
         * The checks run in this order: birth date, then cattle type, then a non-empty ear tag.
         * Each failure throws DeveloperError. A null or empty color becomes "#CCCCCC", and this
         * also changes the builder's own field. Breed, sire and dam may stay null.
         */
        public final Cow build() {
            if (this.dob == null) {
                throw new DeveloperError("cow must be born");
            }
            if (this.cattleType == null) {
                throw new DeveloperError("cows must be of type heifer, cow, steer or bull");
            }
            if (TextUtils.isEmpty(this.earTag)) {
                throw new DeveloperError("cows are required to wear registered earTags");
            }
            if (TextUtils.isEmpty(colorString)) {
                colorString = "#CCCCCC";
            }
            return new Cow(id, earTag, dob, breed, cattleType, sireEarTag, damEarTag, colorString);
        }
    }

}
