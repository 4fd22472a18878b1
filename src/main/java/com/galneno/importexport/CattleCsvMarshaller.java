/*
 * Converts between a Cow and a CSV row of seven string columns, in both directions, with fixed
 * column indices so an exported row reads back through the same class. Date of birth travels as
 * epoch-millisecond text and cattle type as the enum constant's name.
 */
package com.galneno.importexport;

import com.galneno.persistence.CattleType;
import com.galneno.persistence.Cow;
import com.galneno.util.ErmTime;

public class CattleCsvMarshaller {

	private static final int EAR_TAG = 0;
	private static final int DOB = 1;
	private static final int BREED = 2;
	private static final int SIRE_EAR_TAG = 3;
	private static final int DAM_EAR_TAG = 4;
	private static final int CATTLE_TYPE = 5;
	private static final int COLOR = 6;
	/**
	 * Row length, one past the highest index, so COLOR at 6 is the last slot.
	 */
	private static final int SIZE = 7;

	/**
	 * A row with fewer than seven entries throws ArrayIndexOutOfBoundsException. A non-numeric DOB
	 * throws NumberFormatException, and an unknown type name makes valueOf throw
	 * IllegalArgumentException.
	 */
	public Cow marshall(String[] line) {
		return new Cow.Builder()
				.earTag(line[EAR_TAG])
				.dob(new ErmTime(Long.parseLong(line[DOB])))
				.breed(line[BREED])
				.sireEarTag(line[SIRE_EAR_TAG])
				.damEarTag(line[DAM_EAR_TAG])
				.cattleType(CattleType.valueOf(line[CATTLE_TYPE]))
				.colorString(line[COLOR])
				.build();
	}

	public String[] marshall(Cow cow) {
		String[] row = new String[SIZE];

		row[EAR_TAG] = cow.earTag;
		row[DOB] = String.valueOf(cow.dob.asMillis());
		row[BREED] = cow.breed;
		row[SIRE_EAR_TAG] = cow.sireEarTag;
		row[DAM_EAR_TAG] = cow.damEarTag;
		row[CATTLE_TYPE] = cow.cattleType.toString();
		row[COLOR] = cow.colorString;

		return row;
	}
}
