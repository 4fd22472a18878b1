/*
 * Pairs a valid or invalid verdict with a reason; EditCowFragment shows the reason when the
 * verdict is IS_INVALID.
 */
package com.galneno.beastdetail;

public class ValidationResult {

    public final Validity validity;
    public final String reason;

    public ValidationResult(Validity validity, String reason) {
        this.validity = validity;
        this.reason = reason;
    }

    public static enum Validity {
        IS_VALID,
        IS_INVALID
    }
}
