/*
 * Checks how CattlePersister records a calf's parents: addCalf stores the given cow's ear tag as
 * sire when that cow is a steer and as dam when it is a heifer, and emancipateCalf clears only the
 * parent it is named with. Every persister call is followed by idle() before the stored row is
 * read back.
 */
package com.galneno.persistence;

import com.galneno.HerdTestCase;
import com.galneno.util.ErmTime;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CattlePersisterTest extends HerdTestCase {

    @Test
    public void addCalfSetsSireForAMaleAndDamOtherwise() {
        Cow steer = storeCow("S1", CattleType.STEER, new ErmTime(1000));
        Cow heifer = storeCow("H1", CattleType.HEIFER, new ErmTime(1000));
        storeCow("K1", CattleType.HEIFER, new ErmTime(5000));
        CattlePersister persister = new CattlePersister(context.getContentResolver());

        persister.addCalf(steer, "K1");
        idle();
        persister.addCalf(heifer, "K1");
        idle();

        assertEquals("S1 H1", storedCow("K1").sireEarTag + " " + storedCow("K1").damEarTag);
    }

    @Test
    public void emancipateCalfFromItsSireKeepsTheDam() {
        storeCow("K1", CattleType.HEIFER, new ErmTime(5000), "P1", "Q1");

        new CattlePersister(context.getContentResolver()).emancipateCalf(storedCow("K1"), "P1");
        idle();
        // The leading space means the sire ear tag reads back as an empty string rather than null,
        // because a null would be concatenated as "null Q1".
        assertEquals(" Q1", storedCow("K1").sireEarTag + " " + storedCow("K1").damEarTag);
    }
}
